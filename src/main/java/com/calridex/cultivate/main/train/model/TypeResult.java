/*
 * Holds one type or company choice; of its ten fields only Code and Name have getters, so those
 * two are all that can be read back, and the rest can only be set.
 */
package com.calridex.cultivate.main.train.model;

/**
 * 类型/企业选项（TrainTypeDialog 的条目）：Code 为编码，Name 为显示名称
 */
public class TypeResult {

    private String ID;
    /**
     * FID sits beside ID as a second identifier; nothing here relates the two or enforces a
     * hierarchy, and TypeLevel is likewise plain text.
     */
    private String FID;
    private String Code;//编码
    private String Name;//名称
    private String TypeCode;
    private String TypeName;
    private String Img;
    private String TypeLevel;
    private String IsDefault;
    private String IsValid;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setTypeCode(String TypeCode) {
        this.TypeCode = TypeCode;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public void setTypeLevel(String TypeLevel) {
        this.TypeLevel = TypeLevel;
    }

    public void setIsDefault(String IsDefault) {
        this.IsDefault = IsDefault;
    }

    public void setIsValid(String IsValid) {
        this.IsValid = IsValid;
    }
}
