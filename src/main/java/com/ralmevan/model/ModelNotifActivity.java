/*
 * Holds one notification record of four strings: id, message, user and type. Serializable lets the
 * record go through Java object serialization.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelNotifActivity implements Serializable {
    private String NotiId;
    private String NotiMsg;
    private String NotiUsr;
    private String NotiTipo;

    /**
     * The constructor parameter order is id, message, user, type. It differs from the getter
     * order, which lists the message first.
     */
    public ModelNotifActivity(String idNoti, String msgNoti, String usrNoti, String tipoNoti) {
        this.NotiId = idNoti;
        this.NotiMsg = msgNoti;
        this.NotiUsr = usrNoti;
        this.NotiTipo = tipoNoti;
    }

    public String getNotiMsg() {
        return NotiMsg;
    }

    /**
     * Assigns without this. because the parameter notiMsg differs in case from the field NotiMsg,
     * and Java names are case-sensitive. The other three setters rely on the same difference.
     */
    public void setNotiMsg(String notiMsg) {
        NotiMsg = notiMsg;
    }

    public String getNotiId() {
        return NotiId;
    }

    public void setNotiId(String notiId) {
        NotiId = notiId;
    }

    public String getNotiUsr() {
        return NotiUsr;
    }

    public void setNotiUsr(String notiUsr) {
        NotiUsr = notiUsr;
    }

    public String getNotiTipo() {
        return NotiTipo;
    }

    public void setNotiTipo(String notiTipo) {
        NotiTipo = notiTipo;
    }
}
