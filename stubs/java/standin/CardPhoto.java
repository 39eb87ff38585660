/*
 * 替身：身份证照片的识别。替身照片是UTF-8文本，每行一个 "key: value"
 * （name, gender, ethnic, birthday, address, idNumber, side front/back）。
 * 百度OCR替身与替身服务器（Face++、腾讯OCR）都由它识别照片。
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class CardPhoto {

    private CardPhoto() {
    }

    /** 照片缺失、为空或没有身份证号时抛出IOException */
    public static Map<String, String> read(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("照片不存在");
        }
        return read(Files.readAllBytes(file.toPath()));
    }

    public static Map<String, String> read(byte[] photo) throws IOException {
        Map<String, String> card = new HashMap<>();
        for (String line : new String(photo, StandardCharsets.UTF_8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                card.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if (card.get("idNumber") == null || card.get("idNumber").isEmpty()) {
            throw new IOException("无法识别身份证");
        }
        return card;
    }
}
