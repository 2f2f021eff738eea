/*
 * Wraps one file_id string, and its chained setter allows new QyApplyFileId().setFile_id(id) in
 * one expression.
 */
package np.wx.common.model.param.template.content.file;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QyApplyFileId implements Serializable {

    private String file_id;
}
