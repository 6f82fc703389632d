/*
 * Describes one role event sent to the SDK. dataType names the event, and Channel.submit writes
 * "enterServer", "createrole" or "levelup" there, along with role fields taken from a string map.
 */
package com.fenledor.game.sdk;

/**
 * 角色数据，dataType: enterServer / createrole / levelup
 */
public class ZwUserExtraData {

    private String dataType;
    private String roleID;
    private String roleName;
    /**
     * Kept as text, so Channel passes the level through without parsing it.
     */
    private String roleLevel;
    /**
     * Numeric, unlike the other ids; Channel.submit turns a missing or unparsable serverId into 0.
     */
    private int serverID;
    private String serverName;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
