package com.selvora.mobile.alipay;

/**
 * How a payment in the pay centre is made: Alipay, UnionPay (upmp), or the error value.
 */
public enum YJPayType {
	zhifubao,
	upmp,
	maxError
}
