/*
 * Stores one survey-list entry in the same eight-field String shape as the other offer models,
 * with the same names. The class shares no type with those models, so an instance cannot be passed
 * where one of them is expected even though the fields match. Each value is set by the constructor
 * and then read or overwritten singly. No value is checked or converted on the way in.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelListaEncuestas implements Serializable {
    private String idOfertaWeb;
    private String nombreOfertaWeb;
    private String descripOfertaWeb;
    private String puntosOfertaWeb;
    private String urlPagWeb;
    private String imageOfertaWeb;
    private String estadoOfertaWeb;
    private String status;

    /**
     * All eight arguments are copied straight into the fields of the same name. Null or empty
     * strings are accepted, and the argument order must match the field order because the compiler
     * cannot tell String parameters apart.
     */
    public ModelListaEncuestas(String idOfertaWeb, String nombreOfertaWeb, String descripOfertaWeb,
                               String puntosOfertaWeb, String urlPagWeb, String imageOfertaWeb,
                               String estadoOfertaWeb, String status) {
        this.idOfertaWeb = idOfertaWeb;
        this.nombreOfertaWeb = nombreOfertaWeb;
        this.descripOfertaWeb = descripOfertaWeb;
        this.puntosOfertaWeb = puntosOfertaWeb;
        this.urlPagWeb = urlPagWeb;
        this.imageOfertaWeb = imageOfertaWeb;
        this.estadoOfertaWeb = estadoOfertaWeb;
        this.status = status;
    }

    public String getIdOfertaWeb() {
        return idOfertaWeb;
    }

    public void setIdOfertaWeb(String idOfertaWeb) {
        this.idOfertaWeb = idOfertaWeb;
    }

    public String getNombreOfertaWeb() {
        return nombreOfertaWeb;
    }

    public void setNombreOfertaWeb(String nombreOfertaWeb) {
        this.nombreOfertaWeb = nombreOfertaWeb;
    }

    public String getDescripOfertaWeb() {
        return descripOfertaWeb;
    }

    public void setDescripOfertaWeb(String descripOfertaWeb) {
        this.descripOfertaWeb = descripOfertaWeb;
    }

    /**
     * The points come back as text. Summing two entries therefore needs parsing first: "20" and
     * "30" parsed give 50, while concatenating the strings gives "2030".
     */
    public String getPuntosOfertaWeb() {
        return puntosOfertaWeb;
    }

    public void setPuntosOfertaWeb(String puntosOfertaWeb) {
        this.puntosOfertaWeb = puntosOfertaWeb;
    }

    public String getUrlPagWeb() {
        return urlPagWeb;
    }

    public void setUrlPagWeb(String urlPagWeb) {
        this.urlPagWeb = urlPagWeb;
    }

    public String getImageOfertaWeb() {
        return imageOfertaWeb;
    }

    public void setImageOfertaWeb(String imageOfertaWeb) {
        this.imageOfertaWeb = imageOfertaWeb;
    }

    public String getEstadoOfertaWeb() {
        return estadoOfertaWeb;
    }

    public void setEstadoOfertaWeb(String estadoOfertaWeb) {
        this.estadoOfertaWeb = estadoOfertaWeb;
    }

    /**
     * status and estadoOfertaWeb are independent. Setting one never changes the other, so a caller
     * must update both when both should change.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
