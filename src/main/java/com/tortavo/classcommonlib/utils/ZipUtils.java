/*
 * Compresses and inflates raw deflate data, with no zlib header or trailer. It also turns received
 * Base64 text into bytes by subtracting 67 from each decoded byte and then inflating the result.
 * encryMessage goes the other way by adding 67 and Base64-encoding, but it does not compress.
 */
package com.tortavo.classcommonlib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * @Description:压缩解压缩的工具类
 */
public class ZipUtils {


    public static byte[] uncompress(byte[] bytes) throws IOException {
        // nowrap=true reads raw deflate, which matches the Deflater(…, true) used by both compress
        // methods.
        Inflater decompresser = new Inflater(true);
        decompresser.setInput(bytes);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // inflate returns 0 when it needs more input or a dictionary. Since all input was
                // supplied up front, this break stops an endless loop on truncated data and
                // returns whatever was inflated so far.
                if (i == 0) {
                    break;
                }
                bos.write(buf, 0, i);
            }
        } catch (Exception e) {
            // Format errors are passed to the caller as an IOException.
            throw new IOException(e);
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            bos.close();
            decompresser.end();
        }
        return bos.toByteArray();
    }

    /**
     * 压缩
     *
     * @param data
     * @return
     */
    public static byte[] compress(String data) {
        // getBytes uses the platform default charset, so the compressed bytes depend on it.
        byte[] input = data.getBytes();
        // Leaves room beyond the input size for data that does not shrink; for example, 100 input
        // bytes give a 135-byte buffer. Only one deflate call is made, and the result is trimmed
        // to the n bytes it wrote.
        byte[] output = new byte[input.length + 10 + new Double(Math.ceil(0.25f * input.length)).intValue()];
        // 使用默认压缩级别创建Deflater ,true drop gzip header
        Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        compresser.setInput(input);
        compresser.finish();

        int n = compresser.deflate(output);
        compresser.end();
        return Arrays.copyOf(output, n);
    }

    /**
     * 压缩字节
     *
     * @param data
     * @return
     * @throws IOException
     */
    public static byte[] compress(byte[] data) throws IOException {
        Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        compresser.setInput(data);
        compresser.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            // The loop keeps going until the stream is finished because the output can exceed the
            // 1024-byte buffer.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            compresser.end();
        }finally {
            bos.close();
        }

        return bos.toByteArray();
    }


    /**
     * 解码收到的数据
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] decodeDownData(String data) throws Exception {

        byte[] binaryData = Base64Utils.Base64decodeToByte(data);
        for (int i = 0; i < binaryData.length; i++) {
            // Byte arithmetic wraps modulo 256, so this undoes the +67 in encryMessage. For
            // example, signed -56 plus 67 wraps to 11, and 11 minus 67 gives -56 again.
            binaryData[i] -= 67;
        }


        return uncompress(binaryData);

    }


    /**
     * 解码文件中的数据
     *
     * @param filePath
     * @return
     * @throws Exception
     */
    public static JSONArray decodeDownDataForArrByFilePath(String filePath) throws Exception {
        String encryStr = FileUtil.readFileString(filePath);

        byte[] binaryData = Base64Utils.Base64decodeToByte(encryStr);
        for (int i = 0; i < binaryData.length; i++) {
            binaryData[i] -= 67;
        }


        byte[] uncompress = uncompress(binaryData);

        // The cast requires the top-level JSON value to be an array.
        return (JSONArray) JSON.parseObject(uncompress, null);

    }


    /**
     * 加密
     *
     * @param message
     * @return
     * @throws Exception
     */
    public static String encryMessage(byte[] message) throws Exception {

        for (int i = 0; i < message.length; i++) {
            // Changes the caller's array in place. decodeDownData only reverses this if the bytes
            // were raw-deflated first, for example by compress(byte[]).
            message[i] += 67;
        }

        return Base64Utils.Base64encode(message);
    }


}
