/*
 * Mutable holder for what the game reports about its current role; it is the argument of
 * submitExtraData on IUser and ISDK. No setter checks its input, so nulls and any int values are
 * stored as given.
 */
package com.selvora.game.sdk;

/**
 * The role data that the game submits.
 */
public class YJUserExtraData {
    /**
     * An int code whose values this class does not define; setDataType stores any number.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    /**
     * A string rather than a number, so the amount goes on exactly as the game formats it.
     */
    private String moneyNum;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    @Override
    public String toString() {
        // Lists every field for logging; string concatenation prints a null field as "null".
        return "YJUserExtraData [dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName
                + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", moneyNum=" + moneyNum + "]";
    }
}
