/*
 * Data holder for one reference entry with an id, code, label, nature and an event-type value of
 * any type. Only Code and Libelle carry @Expose and @SerializedName, so a Gson instance set to
 * require @Expose reads and writes just those two fields.
 */
package com.org.dtouchlitev4.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefModel {

    private String Id;
    private Object Ref_Code_Typ_Evt;
    @Expose
    @SerializedName("Code")
    private String Code;
    @Expose
    @SerializedName("Libelle") private
    String Libelle;

    private String Nature;

    public RefModel() {
    }

    /**
     * Sets only code and label; the id, nature and event-type fields stay null.
     */
    public RefModel(String code, String libelle) {
        Code = code;
        Libelle = libelle;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public Object getRefCodeTypEvt() {
        return Ref_Code_Typ_Evt;
    }

    public void setRefCodeTypEvt(Object refCodeTypEvt) {
        Ref_Code_Typ_Evt = refCodeTypEvt;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getLibelle() {
        return Libelle;
    }

    public void setLibelle(String libelle) {
        Libelle = libelle;
    }

    public String getNature() {
        return Nature;
    }

    public void setNature(String nature) {
        Nature = nature;
    }
}
