/*
 * Holds the six identity-card fields from Face++ recognition. Each field has a setter and none has
 * a getter, so the values can only be read by field-level access such as reflection.
 */
package com.fenmelor.lis.transport.transport.ben;

/**
 * Face++ 身份证识别结果
 */
public class FaceIDCardResult {
    private String address;//住址
    private String birthday;//生日
    private String ethnic;//民族
    private String gender;//性别
    private String idNumber;//身份证号码
    private String name;//姓名

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setName(String name) {
        this.name = name;
    }
}
