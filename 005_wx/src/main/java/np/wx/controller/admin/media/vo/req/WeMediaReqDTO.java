/*
 * Carries a media request in one of several forms: a media id, a type with URL and name, or an
 * uploaded multipart file. Each constructor fills only its own form's fields and leaves the others
 * null, and Lombok adds chained setters.
 */
package np.wx.controller.admin.media.vo.req;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WeBaseDTO;

import org.springframework.web.multipart.MultipartFile;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class WeMediaReqDTO extends WeBaseDTO {
    private String type;
    private String key;
    private String mediaId;
    private String url;
    private String name;
    private MultipartFile file;
    private Integer attachmentType;

    public WeMediaReqDTO() {
    }

    public WeMediaReqDTO(String mediaId) {
        this.mediaId = mediaId;
    }

    public WeMediaReqDTO(String type, String url, String name) {
        this.type = type;
        this.url = url;
        this.name = name;
    }

    /**
     * Key comes before type here, unlike the three-argument form, so positional arguments must not
     * be swapped.
     */
    public WeMediaReqDTO(String key, String type, String url,String name) {
        this.key = key;
        this.type = type;
        this.url = url;
        this.name = name;
    }

    public WeMediaReqDTO(MultipartFile file) {
        this.file = file;
    }
}
