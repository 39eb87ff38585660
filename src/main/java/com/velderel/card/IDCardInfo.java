/*
 * Carries the text fields read from an ID card together with the portrait image bytes, and passes
 * them between components as a Parcelable. writeToParcel, the Parcel constructor and
 * readFromParcel all use the same field order. Any new field must go at the same position in all
 * three, or later fields are read into the wrong slots.
 */
package com.velderel.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class IDCardInfo implements Parcelable {

    public String name;	                 	//姓名
    public String sex;		                //性别
    public String nation;	                //国籍
    public String brithday;		            //出生日期
    public String address;		            //住址
    public String id;		                //身份证号
    public String issue;		            //签发机关
    public String exper;		            //有效期开始时间
    public String exper2;		            //有效期结束时间
    public byte[] imageArray;               //头像数据

    /**
     * Reads fields in the exact order writeToParcel wrote them; createByteArray gives null when a
     * null array was written.
     */
    protected IDCardInfo(Parcel in) {
        name = in.readString();
        sex = in.readString();
        nation = in.readString();
        brithday = in.readString();
        address = in.readString();
        id = in.readString();
        issue = in.readString();
        exper = in.readString();
        exper2 = in.readString();
        imageArray = in.createByteArray();
    }

    public IDCardInfo() {
        super();
    }

    public static final  Creator<IDCardInfo> CREATOR = new Creator<IDCardInfo>() {
        @Override
        public IDCardInfo createFromParcel(Parcel source) {
            return new IDCardInfo(source);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            return new IDCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(brithday);
        dest.writeString(address);
        dest.writeString(id);
        dest.writeString(issue);
        dest.writeString(exper);
        dest.writeString(exper2);
        dest.writeByteArray(imageArray);
    }

    /**
     * Refills an existing instance in place, in the same order as the Parcel constructor and
     * writeToParcel.
     */
    public void readFromParcel(Parcel in){
        name = in.readString();
        sex = in.readString();
        nation = in.readString();
        brithday = in.readString();
        address = in.readString();
        id=in.readString();
        issue=in.readString();
        exper=in.readString();
        exper2=in.readString();
        imageArray = in.createByteArray();
    }

    @Override
    public String toString() {
        // Prints every field, including the full image bytes through Arrays.toString, which prints
        // null when there is no image.
        return "IDCardInfo{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", brithday='" + brithday + '\'' +
                ", address='" + address + '\'' +
                ", id='" + id + '\'' +
                ", issue='" + issue + '\'' +
                ", exper='" + exper + '\'' +
                ", exper2='" + exper2 + '\'' +
                ", imageArray=" + Arrays.toString(imageArray) +
                '}';
    }
}
