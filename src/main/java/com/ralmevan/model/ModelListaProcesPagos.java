/*
 * Represents one payment-processing option as four strings: an id, an image, a name and a status.
 * Serializable lets it be written with Java object serialization, and every field is a String,
 * which is serializable too.
 */
package com.ralmevan.model;

import java.io.Serializable;

public class ModelListaProcesPagos implements Serializable {
    private String idProcesPago;
    private String imageProcesPago;
    private String nombreProcesPago;
    private String statusProcesPago;

    /**
     * The constructor order puts the image before the name. A call passing (id, nombre, image,
     * status) compiles but swaps those two values, because both are String.
     */
    public ModelListaProcesPagos(String idProcesPago, String imageProcesPago, String nombreProcesPago, String statusProcesPago) {
        this.idProcesPago = idProcesPago;
        this.imageProcesPago = imageProcesPago;
        this.nombreProcesPago = nombreProcesPago;
        this.statusProcesPago = statusProcesPago;
    }

    public String getIdProcesPago() {
        return idProcesPago;
    }

    public void setIdProcesPago(String idProcesPago) {
        this.idProcesPago = idProcesPago;
    }

    public String getImageProcesPago() {
        return imageProcesPago;
    }

    public void setImageProcesPago(String imageProcesPago) {
        this.imageProcesPago = imageProcesPago;
    }

    public String getNombreProcesPago() {
        return nombreProcesPago;
    }

    public void setNombreProcesPago(String nombreProcesPago) {
        this.nombreProcesPago = nombreProcesPago;
    }

    public String getStatusProcesPago() {
        return statusProcesPago;
    }

    public void setStatusProcesPago(String statusProcesPago) {
        this.statusProcesPago = statusProcesPago;
    }
}
