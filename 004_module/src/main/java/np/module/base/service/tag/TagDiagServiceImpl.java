package np.module.base.service.tag;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.tag.TagDiagDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagLibRecordDiagDO;
import np.module.base.dal.mysql.tag.TagDiagMapper;
import np.module.base.dal.mysql.tag.TagLibRecordDiagMapper;
import np.module.base.dal.mysql.tag.TagLibRecordMapper;
import np.module.system.controller.admin.tag.vo.TagDiagImportExcelVO;

import org.springframework.stereotype.Service;

/**
* <p>
    * 基础诊断 服务实现类
    * </p>
*
*/
@Service
public class TagDiagServiceImpl extends ServiceImpl<TagDiagMapper, TagDiagDO> implements TagDiagService {

    @Resource
    private TagLibRecordMapper tagLibRecordMapper;
    @Resource
    private TagLibRecordDiagMapper tagLibRecordDiagMapper;

    // 按每批500条并发导入，跳过父级下已存在的启用标签，返回新增数量
    @Override
    public Integer uploadTag(String parentCode, List<TagDiagImportExcelVO> list, Boolean updateSupport, String hospId) throws InterruptedException {
        AtomicInteger integer = new AtomicInteger(0);

        // 创建线程池
        ExecutorService service = Executors.newFixedThreadPool(10);
        // 创建信号量
        Semaphore semaphore = new Semaphore(10);
        try {
            for (int i = 0; i < list.size(); i += 500) {
                List<TagDiagImportExcelVO> batch = list.subList(i, Math.min(i + 500, list.size()));
                semaphore.acquire();
                service.execute(() -> {
                    try {
                        List<String> names = batch.stream().map(excelVO -> excelVO.getName()).distinct().collect(Collectors.toList());
                        // 当前存在数据
                        List<String> exits = tagLibRecordMapper.selectList(new LambdaQueryWrapperX<TagLibRecordDO>()
                                .in(TagLibRecordDO::getValue, names)
                                .eq(TagLibRecordDO::getParentCode, parentCode)
                                .eq(TagLibRecordDO::getStatus,"1")
                                .apply("id IN (SELECT tag_lib_record_id FROM tag_lib_record_diag WHERE hosp_id = {0})", hospId)).stream()
                                .map(record -> record.getValue())
                                .distinct().toList();

                        List<TagDiagDO> diagList = new ArrayList<>();
                        List<TagLibRecordDO> recordList = new ArrayList<>();
                        List<TagLibRecordDiagDO> recordDiagList = new ArrayList<>();
                        for (TagDiagImportExcelVO vo : batch) {
                            if (exits.contains(vo.getName())) {
                                continue;
                            }
                            TagDiagDO tddo = new TagDiagDO();
                            String diagId = IdUtil.fastSimpleUUID();
                            String recordId = IdUtil.fastSimpleUUID();
                            tddo.setId(diagId);
                            tddo.setIcdCode(vo.getIcdCode());
                            tddo.setName(vo.getName());
                            tddo.setHospId(hospId);
                            diagList.add(tddo);

                            TagLibRecordDO tlrdo = new TagLibRecordDO();
                            tlrdo.setId(recordId);
                            tlrdo.setParentCode(parentCode);
                            tlrdo.setValue(vo.getName());
                            tlrdo.setType("CHECKBOX");
                            tlrdo.setStatus("1");
                            // 有基础诊断的标签
                            tlrdo.setIsBaseDiag("1");
                            recordList.add(tlrdo);

                            TagLibRecordDiagDO tlrddo = new TagLibRecordDiagDO();
                            tlrddo.setId(IdUtil.fastSimpleUUID());
                            tlrddo.setTagDiagId(diagId);
                            tlrddo.setTagLibRecordId(recordId);
                            tlrddo.setHospId(hospId);

                            recordDiagList.add(tlrddo);

                        }
                        if (diagList.size() > 0) {
                            if (updateSupport) {
                                this.saveOrUpdateBatch(diagList);
                            } else {
                                this.saveBatch(diagList);
                            }
                            tagLibRecordMapper.insertOrUpdateBatch(recordList);
                            tagLibRecordDiagMapper.insertOrUpdateBatch(recordDiagList);
                            integer.addAndGet(diagList.size());
                        }
                    } catch (Exception e) {
                        log.error("批量插入失败", e);
                    } finally {
                        // 释放信号量
                        semaphore.release();
                    }
                });
            }

        } finally {
            service.shutdown();
            try {
                if (!service.awaitTermination(60, TimeUnit.SECONDS)) {
                    service.shutdownNow();
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        // 获取主线程中的最终计数结果
        return integer.get();
    }

}
