/*
 * Renders a text as a QR code with ZXing, copies the bit matrix pixel by pixel into an RGB image,
 * and writes that image as a PNG with a random name into the given directory. It returns the file
 * for the caller to use.
 */
package np.wx.core.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * 二维码生成
 */
public class QRCodeUtils {

    /**
     * 二维码图片边长（像素）
     */
    private static final int SIZE = 300;

    private static final int BLACK = 0xFF000000;

    private static final int WHITE = 0xFFFFFFFF;

    private QRCodeUtils() {
    }

    /**
     * 把内容编码为二维码 PNG 图片，保存在 destPath 目录下（目录不存在时创建）
     *
     * @param content  二维码内容（如链接）
     * @param destPath 保存目录
     * @return 生成的图片文件
     */
    public static File encode(String content, String destPath) throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Medium error correction and a one-module quiet zone keep the symbol compact while still
        // leaving a small white border.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The image takes the matrix size rather than SIZE, because the writer can return a larger
        // matrix when the content needs more modules than fit in 300 pixels.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? BLACK : WHITE);
            }
        }

        File dir = new File(destPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + destPath);
        }
        // A random UUID name with the dashes removed keeps concurrent calls from overwriting each
        // other's files.
        File file = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".png");
        // ImageIO.write returns false when no PNG writer is available, and that case is turned
        // into an IOException.
        if (!ImageIO.write(image, "png", file)) {
            throw new IOException("无法写入二维码图片: " + file.getPath());
        }
        return file;
    }
}
