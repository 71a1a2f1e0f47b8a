/*
 * Holds one record of five text values: an id, a points value, a value, a type and a status. Java
 * serialization can write it because the class implements Serializable.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelCanjePuntosActivity implements Serializable {
    private String idEqui;
    private String puntosEqui;
    private String valorEqui;
    private String tipoEqui;
    private String statusEqui;

    /**
     * Arguments are stored by position with no checks, so null or empty strings are kept as given.
     * Because all five parameters are String, swapping two of them still compiles.
     */
    public ModelCanjePuntosActivity(String id, String puntos, String valor, String tipo, String status) {
        this.idEqui = id;
        this.puntosEqui = puntos;
        this.valorEqui = valor;
        this.tipoEqui = tipo;
        this.statusEqui = status;
    }


    public String getIdEqui() {
        return idEqui;
    }

    public void setIdEqui(String idEqui) {
        this.idEqui = idEqui;
    }

    public String getPuntosEqui() {
        return puntosEqui;
    }

    public void setPuntosEqui(String puntosEqui) {
        this.puntosEqui = puntosEqui;
    }

    public String getValorEqui() {
        return valorEqui;
    }

    public void setValorEqui(String valorEqui) {
        this.valorEqui = valorEqui;
    }

    public String getTipoEqui() {
        return tipoEqui;
    }

    public void setTipoEqui(String tipoEqui) {
        this.tipoEqui = tipoEqui;
    }

    public String getStatusEqui() {
        return statusEqui;
    }

    public void setStatusEqui(String statusEqui) {
        this.statusEqui = statusEqui;
    }
}
