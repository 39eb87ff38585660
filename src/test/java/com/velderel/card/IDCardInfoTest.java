/*
 * Round-trips IDCardInfo through a Parcel in two ways, by CREATOR.createFromParcel and by
 * readFromParcel on an existing instance, and checks that both copies match the original. Matching
 * is judged by toString, with exper2 and the image bytes also compared directly. A second test
 * sets only the name and checks that a null image array comes back as null.
 */
package com.velderel.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDCardInfoTest {

    /**
     * Writes the object and then rewinds to position 0; without the rewind, reads would start
     * after the written data and return empty values.
     */
    private static Parcel write(IDCardInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void allFieldsComeBackByCreatorAndReadFromParcel() {
        IDCardInfo info = new IDCardInfo();
        info.name = "张三";
        info.sex = "男";
        info.nation = "汉";
        info.brithday = "19900101";
        info.address = "北京市";
        info.id = "110101199001011234";
        info.issue = "北京市公安局";
        info.exper = "20200101";
        info.exper2 = "20400101";
        info.imageArray = new byte[]{1, 2, 3};

        IDCardInfo created = IDCardInfo.CREATOR.createFromParcel(write(info));
        // A separate Parcel is written for each path because reading consumes the Parcel's
        // position.
        IDCardInfo refilled = new IDCardInfo();
        refilled.readFromParcel(write(info));
        for (IDCardInfo copy : new IDCardInfo[]{created, refilled}) {
            // exper2 and the photo bytes are compared directly as well, not only through toString.
            assertEquals(info.toString(), copy.toString());
            assertEquals("20400101", copy.exper2);
            assertArrayEquals(info.imageArray, copy.imageArray);
        }
    }

    @Test
    public void nullPhotoStaysNull() {
        // Every field except name keeps its default, so this also checks that null strings and a
        // null byte array survive the round trip.
        IDCardInfo info = new IDCardInfo();
        info.name = "李四";
        IDCardInfo copy = IDCardInfo.CREATOR.createFromParcel(write(info));
        assertEquals("李四", copy.name);
        assertNull(copy.imageArray);
    }
}
