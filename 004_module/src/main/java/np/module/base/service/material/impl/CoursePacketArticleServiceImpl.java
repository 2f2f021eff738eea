/*
 * Keeps the link rows between a course packet and its articles, and turns them into response
 * objects that carry each article's title and link. Saving a packet marks every active link of
 * that packet (status "1") as "0", then inserts the new list as fresh active rows stamped with the
 * packet's version. Older versions therefore stay in the table as history. Reads take either the
 * active rows of one or many packets, or all rows of one packet at a given version. Each read path
 * then goes through getRespDTOList, which joins article data in one query and orders the result by
 * the sorted field.
 */
package np.module.base.service.material.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.object.BeanUtils;
import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.module.base.dal.dataobject.material.CoursePacketArticleDO;
import np.module.base.dal.dataobject.material.CoursePacketDO;
import np.module.base.dal.dataobject.material.MaterialArticleDO;
import np.module.base.dal.mysql.material.CoursePacketArticleMapper;
import np.module.base.dal.mysql.material.MaterialArticleMapper;
import np.module.base.service.material.CoursePacketArticleService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 课程包文章关联表 服务实现类
 *
 */
@Service
public class CoursePacketArticleServiceImpl extends ServiceImpl<CoursePacketArticleMapper, CoursePacketArticleDO> implements CoursePacketArticleService {

    /**
     * Read only in getRespDTOList, to fetch the id, title and link URL of the linked articles.
     */
    @Resource
    private MaterialArticleMapper articleMapper;
    @Override
    public void addOrUpdateByPacket(CoursePacketDO packetDO, List<CoursePacketArticleRespDTO> articleList) {
        // A packet without an id has no rows to archive or attach, so nothing is written.
        if(packetDO == null || StringUtils.isEmpty(packetDO.getId())){
            return;
        }
        // 封存历史文章信息
        this.update(new UpdateWrapper<CoursePacketArticleDO>().lambda()
                .eq(CoursePacketArticleDO::getPacketId,packetDO.getId())
                .eq(CoursePacketArticleDO::getStatus,"1")
                .set(CoursePacketArticleDO::getStatus,"0")
        );
        // Each new row gets a fresh UUID, so re-saving an unchanged list still inserts new rows.
        // The version copied from the packet is what later lets getListByPacketIdAndVersion find
        // this exact set.
        List<CoursePacketArticleDO> articleDOList = new ArrayList<>();
        for (CoursePacketArticleRespDTO articleRespDTO : articleList) {
            CoursePacketArticleDO articleDO = BeanUtils.toBean(articleRespDTO, CoursePacketArticleDO.class);
            articleDO.setPacketId(packetDO.getId());
            articleDO.setId(IdUtil.simpleUUID());
            articleDO.setVersion(packetDO.getVersion());
            articleDOList.add(articleDO);
        }
        // With an empty list the old links are still archived above, which leaves the packet with
        // no active links.
        if(articleDOList.size()>0){
            this.saveBatch(articleDOList);
        }

    }

    @Override
    public List<CoursePacketArticleRespDTO> getListByPacketId(String packetId) {

        // Only active rows are read; archived rows of earlier versions are ignored here.
        List<CoursePacketArticleDO> list = this.list(new LambdaQueryWrapper<CoursePacketArticleDO>()
                .eq(CoursePacketArticleDO::getPacketId, packetId)
                .eq(CoursePacketArticleDO::getStatus,"1")
        );
        return getRespDTOList(list);
    }

    @Override
    public Map<String, List<CoursePacketArticleRespDTO>> mapPacketIdByPacketIds(List<String> packetIds) {

        if(packetIds == null || packetIds.isEmpty()){
            return Map.of();
        }
        List<CoursePacketArticleDO> list = this.list(new LambdaQueryWrapper<CoursePacketArticleDO>()
                .in(CoursePacketArticleDO::getPacketId, packetIds)
                .eq(CoursePacketArticleDO::getStatus,"1")
        );
        List<CoursePacketArticleRespDTO> respDTOList = getRespDTOList(list);
        // Packets that have no active link rows get no key in the returned map.
        return respDTOList.stream().collect(Collectors.groupingBy(CoursePacketArticleRespDTO::getPacketId));
    }

    @Override
    public List<CoursePacketArticleRespDTO> getListByPacketIdAndVersion(String packetId, Integer version) {

        // There is no status filter, so archived rows are returned too and an older version can be
        // read back. Example: a packet saved at version 2 and then updated to version 3; asking
        // for version 2 returns the rows that are now at status "0".
        List<CoursePacketArticleDO> list = this.list(new LambdaQueryWrapper<CoursePacketArticleDO>()
                .eq(CoursePacketArticleDO::getPacketId, packetId)
                .eq(CoursePacketArticleDO::getVersion,version)
        );
        return getRespDTOList(list);
    }

    private List<CoursePacketArticleRespDTO> getRespDTOList(List<CoursePacketArticleDO> list){
        if(list == null || list.isEmpty()){
            return new ArrayList<>();
        }
        List<String> articleIds = list.stream().map(CoursePacketArticleDO::getArticleId).toList();
        if(articleIds == null || articleIds.isEmpty()){
            return new ArrayList<>();
        }
        // One IN query covers all linked articles instead of one query per row, and only id, title
        // and linkUrl are loaded.
        List<MaterialArticleDO> articles = articleMapper.selectList(new LambdaQueryWrapper<MaterialArticleDO>()
                .select(MaterialArticleDO::getId,MaterialArticleDO::getTitle,MaterialArticleDO::getLinkUrl)
                .in(MaterialArticleDO::getId,articleIds));
        Map<String, MaterialArticleDO> articleMap = articles.stream().collect(Collectors.toMap(MaterialArticleDO::getId, mado -> mado));
        // The result is ordered by the sorted field, ascending with nulls first. Example: sorted
        // values 2, null, 1 come out as null, 1, 2.
        return list.stream().map(cpado->{
            // 转换Respdto
            CoursePacketArticleRespDTO respDTO = BeanUtils.toBean(cpado, CoursePacketArticleRespDTO.class);
            // A link whose article row is not found keeps a null name and URL and is not dropped.
            if(articleMap.containsKey(cpado.getArticleId())){
                respDTO.setArticleName(articleMap.get(cpado.getArticleId()).getTitle());
                respDTO.setArticleUrl(articleMap.get(cpado.getArticleId()).getLinkUrl());
            }

            return respDTO;
        }).sorted(Comparator.comparing(CoursePacketArticleRespDTO::getSorted,Comparator.nullsFirst(Comparator.naturalOrder()))).toList();
    }
}
