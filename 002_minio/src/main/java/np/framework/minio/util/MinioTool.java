/*
 * Wraps one shared MinIO client with operations for buckets, objects and download headers.
 * Connection settings live in the shared Const.minioInfo map. getInst with arguments writes those
 * settings, and getClient builds the static client from them on first use, so they must be in
 * place before the first call that reaches the server. Upload methods make sure the bucket exists,
 * write from a stream or a UTF-8 string, and return a DTO holding the "bucket/object" path; they
 * log errors and do not rethrow them. Read methods fetch an object's stream and drain it into text
 * or Base64, while removal, presigned URLs and stat calls pass straight to the client and let its
 * checked exceptions propagate.
 */
package np.framework.minio.util;

import io.minio.BucketExistsArgs;
import io.minio.GetObjectArgs;
import io.minio.GetPresignedObjectUrlArgs;
import io.minio.MakeBucketArgs;
import io.minio.MinioClient;
import io.minio.ObjectWriteArgs;
import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;
import io.minio.StatObjectArgs;
import io.minio.StatObjectResponse;
import io.minio.errors.ErrorResponseException;
import io.minio.errors.InsufficientDataException;
import io.minio.errors.InternalException;
import io.minio.errors.InvalidResponseException;
import io.minio.errors.ServerException;
import io.minio.errors.XmlParserException;
import io.minio.http.Method;

import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import np.framework.common.constant.Const;
import np.framework.minio.bean.FilePathCountReq;
import np.framework.minio.bean.MinioUploadRespDTO;
import np.framework.minio.enums.FileType;
import np.framework.minio.enums.TerminalType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 这是一个关于 Minio操作的工具类
 */
@Component
public class MinioTool {

    private static final Logger log = LoggerFactory.getLogger(MinioTool.class);

    // 私有静态全局MinioClient客户端对象
    private static MinioClient client;

    /**
     * 内部类持有单例对象
     */
    private static class ObjectHolder {
        private static final MinioTool helper = new MinioTool();
    }

    /**
     * 获取单例对象实例
     * 并重新赋值
     * @param minioUrl
     * @param minioUsername
     * @param minioPassword
     * @return
     */
    public static MinioTool getInst(String minioUrl, String minioUsername, String minioPassword) {
        //初始化url,username,password
        resetMinioInfo(minioUrl,minioUsername,minioPassword);

        // resetMinioInfo runs on every call but only changes Const.minioInfo; once getClient has
        // built the client, a new URL or new credentials are not picked up.
        return ObjectHolder.helper;
    }

    /**
     * 获取单例对象实例
     * 在Const已经初始化好了数据
     * 所以只从Const获取
     * @return
     */
    public static MinioTool getInst() {
        // Relies on Const.minioInfo already holding MINIO_URL, MINIO_ROOT_USER and
        // MINIO_ROOT_PASSWORD before the first getClient call, because whatever values are there
        // at that moment go straight into the builder.
        return ObjectHolder.helper;
    }

    /**
     * 为Const重新赋值
     * @param minioUrl
     * @param minioUsername
     * @param minioPassword
     */
    private static void resetMinioInfo(String minioUrl, String minioUsername, String minioPassword){
        // These three keys are exactly the ones getClient reads back when it builds the client.
        Const.minioInfo.put("MINIO_URL", minioUrl);
        Const.minioInfo.put("MINIO_ROOT_USER", minioUsername);
        Const.minioInfo.put("MINIO_ROOT_PASSWORD", minioPassword);
    }

    /**
     * 获得一个原始的Minio客户端对象
     * @return 返回一个原始的Minio客户端对象
     */
    public static MinioClient getClient(){
        // The first caller builds the client from the current map values, and every later call
        // returns that same object.
        if ( client == null ){
            client = MinioClient.builder()
                    .endpoint( (String) Const.minioInfo.get("MINIO_URL") )
                    .credentials(
                            (String) Const.minioInfo.get("MINIO_ROOT_USER"),
                            (String) Const.minioInfo.get("MINIO_ROOT_PASSWORD")
                    )
                    .build();
        }

        return client;
    }

    /**
     * 判断 bucket是否存在，true：存在，false：不存在
     * @param bucketName
     * @return true：存在，false：不存在
     */
    public boolean existBucket(String bucketName)
            throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        return getClient().bucketExists(
                BucketExistsArgs.builder().bucket(bucketName).build()
        );
    }

    /**
     * 为上传文件创建bucket
     * @param bucketName
     */
    public void createBucket(String bucketName)
            throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        // 判断 bucket是否存在
        if (existBucket(bucketName)){
            // Returns early when the bucket exists, so calling createBucket before every upload is
            // idempotent and costs one existence check per call.
            return;
        }
        // 不存在就创建一个 bucket
        getClient().makeBucket(
                MakeBucketArgs.builder().bucket(bucketName).build()
        );
    }

    /**
     * 上传文件
     * @param bucketName
     * @param objectName
     * @param is
     */
    public MinioUploadRespDTO putObject(String bucketName,String objectName,InputStream is){
        // The DTO is created before the try, so on failure the caller still gets a non-null DTO
        // with url, bucket and name left unset; callers should check those fields instead of
        // expecting an exception.
        MinioUploadRespDTO dto = new MinioUploadRespDTO();

        // Size -1 tells the SDK the length is unknown, so it uploads in parts of
        // ObjectWriteArgs.MIN_MULTIPART_SIZE and reads the stream until it ends.
        try {
            // 创建bucket
            createBucket(bucketName);

            // 上传文件
            getClient().putObject(PutObjectArgs.builder()
                    .bucket(bucketName) //桶
                    .object(objectName) //文件名称
                    .stream(is, -1, ObjectWriteArgs.MIN_MULTIPART_SIZE) //文件流
                    .build());

            // Closes the caller's stream after a successful upload; if createBucket or putObject
            // throws, control jumps to the catch and this line is skipped.
            this.closeStream(is);

            // The url is the plain "bucket/object" path, not a network address, and
            // getContent(String) and removeObject(String) split it back at the first slash.
            // Example: bucket "docs" and object "a/b.txt" give "docs/a/b.txt".
            dto.setUrl( bucketName + "/" + objectName);
            dto.setBucket(bucketName);
            dto.setName(objectName);
        } catch (Exception e) {
            log.error("上传minio失败：", e);
        }

        return dto;
    }

    /**
     * 上传文件
     * @param bucketName
     * @param objectName
     * @param fileContent
     */
    public MinioUploadRespDTO putObject(String bucketName,String objectName,String fileContent){
        MinioUploadRespDTO dto = new MinioUploadRespDTO();

        try {
            // 创建bucket
            createBucket(bucketName);

            // 上传文件
            ByteArrayInputStream bais = new ByteArrayInputStream(fileContent.getBytes(StandardCharsets.UTF_8));
            // For a ByteArrayInputStream, available() equals the full byte count, so the exact
            // size is sent and part size -1 lets the SDK choose. The size counts UTF-8 bytes, so
            // "é" counts as 2.
            getClient().putObject(PutObjectArgs.builder()
                    .bucket(bucketName) //桶
                    .object(objectName) //文件名称
                    .stream(bais, bais.available(), -1) //文件流
                    .build());

            dto.setUrl( bucketName + "/" + objectName);
            dto.setBucket(bucketName);
            dto.setName(objectName);
        } catch (Exception e) {
            log.error("上传minio失败：", e);
        }

        return dto;
    }

    /**
     * 按照文件类型 + 文件名称生成路径
     * 并且将返回路径及bucket放入返回值对象中
     * @param fileContent
     * @param fileName
     * @return
     */
    public MinioUploadRespDTO putObjectAndGetPath(FileType fileType, TerminalType terminalType, String fileName, String fileContent){
        MinioUploadRespDTO dto = new MinioUploadRespDTO();

        try {
            //桶名称
            String bucketName = fileType.getBucketName();

            //生成路径
            FilePathCountReq req = FilePathCountReq.builder().fileName(fileName).build();
            // The object key comes from countFilePath on a request built from fileName alone,
            // while the bucket comes from the file type.
            String objectName = req.countFilePath();

            // 创建bucket
            createBucket(bucketName);

            // 上传文件
            ByteArrayInputStream bais = new ByteArrayInputStream(fileContent.getBytes(StandardCharsets.UTF_8));
            // This is the same exact-size upload as the string overload: the content reaches the
            // server only as its UTF-8 bytes, so binary data has to be text-encoded, for example
            // as Base64, before it is passed in.
            getClient().putObject(PutObjectArgs.builder()
                    .bucket(bucketName) //桶
                    .object(objectName) //文件名称
                    .stream(bais, bais.available(), -1) //文件流
                    .build());

            dto.setUrl( bucketName + "/" + objectName);
            dto.setBucket(bucketName);
            dto.setName(objectName);
        } catch (Exception e) {
            // Any failure, including building the path, is logged and the DTO is returned with no
            // fields set.
            log.error("上传minio失败：", e);
        }

        return dto;
    }

    /**
     * 创建文件夹
     * @param bucketName
     * @param path(最后有个斜杠 '/')
     */
    public void createDirectory(String bucketName, String path)
            throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        // Only keys ending in "/" count as folders, and any other path returns silently without
        // creating a bucket or an object. Example: "img/" creates a folder, while "img" does
        // nothing.
        if (!path.endsWith("/")) {
            return;
        }
        createBucket(bucketName);

        // MinIO has no real directories; a zero-byte object whose key ends in "/" is what appears
        // as an empty folder.
        getClient().putObject(PutObjectArgs.builder()
                    .bucket(bucketName)
                    .object(path) // 相对路径（格式是“文件”，加一个斜杠
                    .stream(new ByteArrayInputStream(new byte[]{}), 0, -1)
                    .build());
    }

    /**
     * 获取文件流
     *
     * @param bucketName
     * @param filePath
     * @return 二进制流body
     */
    public InputStream getObject(String bucketName, String filePath)
            throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        // The returned stream holds server resources, so the caller must close it, as
        // getContentFromInputStream and getEncodeContentFromInputStream do once reading succeeds.
        InputStream stream = getClient().getObject(
                GetObjectArgs.builder()
                        .bucket(bucketName)
                        .object(filePath)
                        .build()
        );

        return stream;
    }

    /**
     * 获取文件content(String)
     *
     * @param bucketName
     * @param objectName
     * @return 文件内容
     */
    public String getContent(String bucketName, String objectName)
            throws IOException, ServerException, InsufficientDataException, ErrorResponseException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        InputStream inputStream = this.getObject(bucketName, objectName);

        // Reads the whole object into memory and decodes it as UTF-8, which suits text objects;
        // binary files should go through getEncodeContent.
        return inputStream == null ? "" : this.getContentFromInputStream(inputStream);
    }


    /**
     * 获取文件content(String)
     * @param filePath
     * @return 文件内容
     */
    public String getContent(String filePath)
            throws IOException, ServerException, InsufficientDataException, ErrorResponseException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        // 获得bucketName，objectName
        String bucketName = filePath.substring(0,filePath.indexOf("/"));
        // Splits at the first slash, so "docs/a/b.txt" gives bucket "docs" and object "a/b.txt".
        // With no slash, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException, whereas removeObject(String) returns quietly in that
        // case.
        String objectName = filePath.substring(filePath.indexOf("/") + 1);

        return getContent(bucketName,objectName);
    }

    /**
     * 获取文件content(Base64)
     * @param bucketName
     * @param filePath
     * @return
     * @throws IOException
     * @throws ServerException
     * @throws InsufficientDataException
     * @throws ErrorResponseException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidResponseException
     * @throws XmlParserException
     * @throws InternalException
     */
    public String getEncodeContent(String bucketName, String filePath)
            throws IOException, ServerException, InsufficientDataException, ErrorResponseException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        InputStream inputStream = this.getObject(bucketName, filePath);
        // Base64 lets any bytes travel as a String; for example, a 3-byte object becomes 4
        // characters.
        return inputStream == null ? "" : this.getEncodeContentFromInputStream(inputStream);
    }

    /**
     * 获取本地文件content(Base64)
     * @param filePath
     * @return
     * @throws IOException
     */
    public String getEncodeContentFromFs(String filePath) throws IOException {
        // Reads from the local file system instead of MinIO; a missing file throws
        // FileNotFoundException from the FileInputStream constructor before anything is read.
        return this.getEncodeContentFromInputStream(new FileInputStream(filePath));
    }

    /**
     * 从InputStream中读取内容并编码为Base64
     * @param is
     * @return
     */
    private String getEncodeContentFromInputStream(InputStream is){
        // Starts as an empty array, so a read failure still yields a valid, empty Base64 result
        // rather than null.
        byte[] result = new byte[0];
        try {
            // 从流中读取内容
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks. A 2500-byte stream is read as 1024, 1024 and 452 bytes,
            // after which read returns -1 and the loop ends.
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                bais.write(buff,0,len);
            }
            result = bais.toByteArray();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
        }

        // 编码为Base64
        return Base64.getEncoder().encodeToString(result);
    }

    /**
     * 从InputStream中读取内容并转为String
     * @param is
     * @return
     */
    private String getContentFromInputStream(InputStream is){
        // Starts as null, so a read failure can be told apart and mapped to an empty string at the
        // end.
        byte[] result = null;
        try {
            // 从流中读取内容
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                bais.write(buff,0,len);
            }
            result = bais.toByteArray();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            log.error(e.getMessage(), e);
        }

        // Decoding with a Charset replaces invalid UTF-8 sequences instead of throwing.
        return result == null ? "" : new String(result,StandardCharsets.UTF_8);
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public void removeObject(String filePath) throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        // Expects the "bucket/object" form produced by the upload DTOs. Example: "img/a/x.png"
        // removes object "a/x.png" from bucket "img".
        int idx = filePath.indexOf("/");
        if (idx == -1) {
            // A path with no slash names no object, so nothing is removed and no error is raised.
            return;
        }
        String bucketName = filePath.substring(0, idx);
        String objectName = filePath.substring(idx + 1);
        getClient().removeObject(RemoveObjectArgs.builder().bucket(bucketName).object(objectName).build());
    }

    /**
     * 删除文件
     *
     * @param bucketName
     * @param fileName
     */
    public void removeObject(String bucketName, String fileName) throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        getClient().removeObject(RemoveObjectArgs.builder().bucket(bucketName).object(fileName).build());
    }

    /**
     * 获取路径之url
     *
     * @param bucketName
     * @param objectName
     * @return
     */
    public String getPresignedObjectUrl(String bucketName, String objectName) throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {

        // The URL is signed with the client's credentials and allows a GET for 24 * 60 * 60 =
        // 86400 seconds, which is one day.
        return getClient().getPresignedObjectUrl(
                GetPresignedObjectUrlArgs.builder().method(Method.GET)
                        .bucket(bucketName)
                        .object(objectName)
                        .expiry(24 * 60 * 60) // 设置过期时间,单位秒)
                        .build()
        );
    }

    public StatObjectResponse statObject(String bucketName, String objectName) throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {

        // Fetches the object's metadata without its body; a missing object surfaces as an
        // ErrorResponseException from the client.
        return getClient().statObject(
                StatObjectArgs.builder()
                .bucket(bucketName)
                .object(objectName)
                .build()
        );
    }

    /**
     * 获取文件类型
     * @param bucketName
     * @param objectName
     * @return
     * @throws ServerException
     * @throws InsufficientDataException
     * @throws ErrorResponseException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidResponseException
     * @throws XmlParserException
     * @throws InternalException
     */
    public String getContentType(String bucketName, String objectName) throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {

        // Costs one metadata request to the server and returns the content type stored with the
        // object.
        return this.statObject(bucketName, objectName).contentType();
    }

    /**
     * 预先设置文件参数
     * @param response
     * @param bucketName
     * @param objectName
     */
    public void setResponseProp(HttpServletResponse response, String bucketName, String objectName)
            throws ServerException, InsufficientDataException, ErrorResponseException, IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidResponseException, XmlParserException, InternalException {
        // 设置属性到response里面去。
        response.setContentType(getContentType(bucketName, objectName));
        // Must be set before the caller writes the object body to the response, because headers
        // cannot change once the response is committed.
        response.setCharacterEncoding("utf-8");
        // 文件名
        String fileName = objectName.contains("/") ? objectName.substring(objectName.lastIndexOf("/")+1) : objectName;

        // 无后缀时整个文件名作为名称
        int dotIdx = fileName.lastIndexOf(".");
        // Only the last dot splits the name: "a.tar.gz" gives name "a.tar" and suffix ".gz", while
        // "README" has no dot, so the whole name is used with an empty suffix.
        String name = dotIdx == -1 ? fileName : fileName.substring(0, dotIdx);
        String suffix = dotIdx == -1 ? "" : fileName.substring(dotIdx);
        // URLEncoder encodes spaces as "+", so these are rewritten to "%20"; for example, "report
        // v1.pdf" becomes "report%20v1.pdf". The suffix is appended without encoding, so it keeps
        // its dot.
        response.setHeader("Content-disposition", "attachment; filename=" + URLEncoder.encode(name, "UTF-8").replaceAll("\\+", "%20") + suffix);
    }

    /**
     * 关闭流
     * @param is
     */
    public void closeStream(InputStream is){
        // Accepts null, so callers can pass a stream that may never have been opened; a failing
        // close is logged and not rethrown.
        if (is != null){
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage(), e);
            }
        }
    }
}
