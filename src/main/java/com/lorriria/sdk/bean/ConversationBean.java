/*
 * What the customer-service page receives about the player: user, role, device extras and
 * whether it opens as H5. Serialised with Gson, so the field names are the JSON keys.
 */
package com.lorriria.sdk.bean;

public class ConversationBean {
    private GameUserBean gameUser;
    private GameUserRoleBean gameUserRole;
    private ExtraBean extra;
    private int isH5;

    public void setGameUser(GameUserBean gameUser) {
        this.gameUser = gameUser;
    }

    public void setGameUserRole(GameUserRoleBean gameUserRole) {
        this.gameUserRole = gameUserRole;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setIsH5(int isH5) {
        this.isH5 = isH5;
    }
}
