/*
 * Turns a department tree into nested id and label nodes for a front-end tree select, copying each
 * department's id and name and recursing into its children.
 */
package np.wx.dal.dataobject;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

import np.wx.dal.dataobject.hospital.HospitalDeptDO;

/**
 * 前端下拉树结构的节点
 */
@Data
@NoArgsConstructor
public class TreeSelect implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 节点ID
     */
    private String id;

    /**
     * 节点名称
     */
    private String label;

    /**
     * 子节点
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<TreeSelect> children;

    /**
     * 由部门（及其已构建好的子部门）生成节点
     *
     * @param dept 部门
     */
    public TreeSelect(HospitalDeptDO dept) {
        this.id = dept.getId();
        this.label = dept.getName();
        // Recursion follows only the children the department already holds, so the department tree
        // must be assembled first; a null child list becomes an empty list, which NON_EMPTY then
        // leaves out of the JSON.
        this.children = dept.getChildren() == null ? new ArrayList<>()
                : dept.getChildren().stream().map(TreeSelect::new).collect(Collectors.toList());
    }
}
