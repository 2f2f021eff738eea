/*
 * Stores inpatient order schedule rows through InpOrderMapper. saveInpOrderScheduleList loads
 * existing rows by unique index in one query and numbers the incoming rows with calculateSeq,
 * which uses isSameDay8_8 to restart the count on each new day. It inserts unseen rows at once and
 * collects updates for existing, not yet executed rows through copyOrderSchedule, applying them
 * after the loop. saveOrUpdate inserts a prepared save list and sends each update to a mapper
 * method chosen by its HIS execution status.
 */
package np.edc.receive.common.service;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.common.util.DateUtil;
import np.edc.receive.common.bean.InpOrderScheduleReq;
import np.edc.receive.common.dal.dataobject.InpOrderSchedule;
import np.edc.receive.common.dal.mysql.InpOrderMapper;
import np.edc.receive.common.util.LogUtil;
import np.framework.common.util.data.Common;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class InpOrderManagerImpl implements InpOrderManager {

	private static final Class CLAZZ = InpOrderManagerImpl.class;

    @Autowired
	private InpOrderMapper inpOrderMapper;

	@Override
	public InpOrderSchedule selectByPrimaryKey(String id) {
		return inpOrderMapper.selectOne("id", id);
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public void saveInpOrderScheduleList(List<InpOrderSchedule> scheduleList) {
		// An empty list returns at once, without querying.
		if (Common.isEmpty(scheduleList)) {
			return;
		}
		try {
			InpOrderSchedule sos = null;

			// 获取每日序号 所以按照患者进行分组
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMddHHmmss");
			List<InpOrderSchedule> errorList = new ArrayList<InpOrderSchedule>();
			Map<String, Date> errorMap = new HashMap<String, Date>();
			List<String> uniqueIndexes = scheduleList.stream().map(item -> item.getUniqueIndex()).collect(Collectors.toList());
			// All existing rows are loaded in a single query by unique index, rather than one
			// query per row.
			List<InpOrderSchedule> existSchedules = inpOrderMapper.selectAllByUniqueIndex(uniqueIndexes);
			Map<String, InpOrderSchedule> scheduleMap = new HashMap<>();
			if(!Common.isEmpty(existSchedules)) {
				// If several existing rows share a unique index, the merge function keeps the
				// later one.
				scheduleMap = existSchedules.stream()
						.collect(Collectors.toMap(schedule -> schedule.getUniqueIndex(), schedule -> schedule, (schedule1, schedule2) -> schedule2));
			}
			List<InpOrderSchedule> saveOrUpdateList = new ArrayList<>();
			if(!Common.isEmpty(scheduleList)) {
				InpOrderSchedule[] saveScheduleArr = scheduleList.toArray(new InpOrderSchedule[scheduleList.size()]);
				Map<String, Integer> seqMap = calculateSeq(saveScheduleArr);
				for (int i = 0; i < saveScheduleArr.length; i++) {
					sos = saveScheduleArr[i];
					try {
						// This key must match calculateSeq's key, which is group number plus MRN
						// plus the plan time formatted as yyyyMMddHHmmss. A missing key falls back
						// to sequence 1.
						Integer s = seqMap.get(sos.getHisGroupNo() + sos.getMrn() + myFmt2.format(sos.getPlanTime()));
						if (s != null) {
							sos.setSeq(s);
						} else {
							sos.setSeq(1);
						}
						if(!scheduleMap.isEmpty() && scheduleMap.containsKey(sos.getUniqueIndex())) {
							//历史表数据
							InpOrderSchedule historyInpOrderSchedule = scheduleMap.get(sos.getUniqueIndex());
							// An existing row is refreshed only while its execute time is null.
							// Rows that are already executed are neither updated nor inserted
							// again.
							if(historyInpOrderSchedule.getExecuteTime() == null){
								//更新
								saveOrUpdateList.add(copyOrderSchedule(sos, scheduleMap));
							}
				        } else {
				        	//新增
				        	sos.setId(Common.getVersion4UUID());
				        	// New rows are inserted immediately with a version-4 UUID, while
				        	// updates wait until the loop ends.
				        	inpOrderMapper.insert(sos);
				        }
					}catch(Throwable e) {
						LogUtil.write(CLAZZ, "Throwable ex", e);
						// Only the cause's cause is inspected. If its message contains Oracle's
						// unique-constraint code ORA-00001, the row goes into errorList and
						// errorMap. Any other failure is only logged, and the loop moves on to the
						// next row.
						Throwable rootCause = e.getCause() == null ? null : e.getCause().getCause();
						String errorMsg = rootCause == null ? null : rootCause.getMessage();
						if (!Common.isEmpty(errorMsg) && errorMsg.contains("ORA-00001")) {
							errorList.add(sos);
							errorMap.put(sos.getUniqueIndex(), sos.getPlanTime());
							LogUtil.write(CLAZZ, "拆分ERROR：唯一标识重复，数据为：" + JSON.toJSONString(sos));
						}
					}
				}
			}
			//更新
			if(!Common.isEmpty(saveOrUpdateList)){
				for (InpOrderSchedule saveOrUpdate : saveOrUpdateList) {
					// Updates are written one row at a time by primary key, after all inserts have
					// been attempted.
					inpOrderMapper.updateById(saveOrUpdate);
				}
			}
		} catch (Throwable e) {
			// Failures outside the per-row handler are logged and not rethrown, so the caller sees
			// a normal return.
			LogUtil.write(CLAZZ, "Throwable ex", e);
		}
	}

	/**
	 * 计算序号逻辑
	 * <pr>
	 *     按照医嘱GroupNo+住院号+计划时间 计算序号，计划时间是按天判断
	 * </pr>
	 * @param saveScheduleArr 需要更新序号的对象
	 */
	private Map<String, Integer> calculateSeq(InpOrderSchedule[] saveScheduleArr){
		// Collects distinct plan times per group number plus MRN, with milliseconds removed. It
		// sorts each group's times and numbers them from 1, restarting at 1 when two consecutive
		// times fall on different days. For example, times T1 < T2 on one day and T3 on the next
		// get 1, 2 and 1.
		Map<String, Integer> seqMap = new HashMap<>();

		Map<String, List<Date>> scheduleTimeMap = new HashMap<>(); // 按时分秒的集合
		InpOrderSchedule sos = null;
		//取出每个分组集合并且每个分组排序
		Date startTimeWithoutMS; // 不带毫秒整个时间
		for (int i = 0; i < saveScheduleArr.length; i++) {
			sos = saveScheduleArr[i];
			String key = sos.getHisGroupNo() + sos.getMrn();
			List<Date> scheduleTimes;
			if (scheduleTimeMap.containsKey(key)) {
				scheduleTimes = (List<Date>) scheduleTimeMap.get(key);
				startTimeWithoutMS = DateUtil.getTimeWithoutMS(sos.getPlanTime());
				// Duplicate times are kept once, so rows with the same plan time to the second
				// share a sequence number.
				if (!scheduleTimes.contains(startTimeWithoutMS)) {
					scheduleTimes.add(startTimeWithoutMS);
				}
			} else {
				scheduleTimes = new ArrayList<Date>();
				scheduleTimes.add(DateUtil.getTimeWithoutMS(sos.getPlanTime()));
				scheduleTimeMap.put(key, scheduleTimes);
			}
		}
		List<Date> timeList;
		for (Map.Entry<String, List<Date>> entry : scheduleTimeMap.entrySet()) {
			timeList = entry.getValue();
			// Sorting in ascending order is required because the numbering assumes consecutive
			// times within a day.
			Collections.sort(timeList, new Comparator<Date>() {
				@Override
				public int compare(Date o1, Date o2) {
					return o1.compareTo(o2);
				}
			});

			Date lastStartTime = null;
			Date currentOrderStartTime = null;
		    int millis = 1;
		    for (int i = 0, size = timeList.size(); i < size; i++) {
		       currentOrderStartTime = timeList.get(i);
		       if (lastStartTime != null && currentOrderStartTime != null && !isSameDay8_8(lastStartTime, currentOrderStartTime)) {
		    	   millis = 1;
		    	} 
		        // The post-increment stores the current number, then advances it for the next time
		        // in the same day.
		        seqMap.put(entry.getKey() + DateUtil.formatDate("yyyyMMddHHmmss", currentOrderStartTime), millis++);
		        lastStartTime = currentOrderStartTime;
		   }
		}
		return seqMap;
	}

	// 判断两个时间按日切时间划分后是否属于同一天
	private static boolean isSameDay8_8(Date date1, Date date2) {
		// Calendar field 6 is DAY_OF_YEAR, 0 is ERA and 1 is YEAR. A time earlier than its day's
		// cutoff from DateUtil.getDaySomeTime counts as the previous day, and two dates match when
		// era, year and day of year are all equal. Null input throws, which calculateSeq avoids by
		// checking both dates first.
		if (date1 == null || date2 == null) {
			throw new IllegalArgumentException("The date must not be null");
		} else {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);
			Date refreshCal1 = DateUtil.getDaySomeTime(date1, 0, 0, 0, 0);
			Date refreshCal2 = DateUtil.getDaySomeTime(date2, 0, 0, 0, 0);
			if (date1.getTime() < refreshCal1.getTime()) {
				cal1.add(6, -1);
			}
			if (date2.getTime() < refreshCal2.getTime()) {
				cal2.add(6, -1);
			}
			return cal1.get(0) == cal2.get(0) && cal1.get(1) == cal2.get(1) && cal1.get(6) == cal2.get(6);
		}
	}

	/**
	 * 医嘱拷贝
	 * <pre>
	 *     1、可拆分属性进行拷贝
	 *     2、接收时间更新
	 * </pre>
	 * @param ios
	 * @param existsMap
	 * @return
	 */
	private InpOrderSchedule copyOrderSchedule(InpOrderSchedule ios, Map<String, InpOrderSchedule> existsMap) {
		// Overwrites fields on the existing row object held in the map and returns that same
		// object. Its id, seq, plan time and execute time keep their stored values, and its
		// receive time is reset to now.
		InpOrderSchedule orderSchedule = existsMap.get(ios.getUniqueIndex());
		orderSchedule.setHighRisk(ios.getHighRisk());
		orderSchedule.setOrderCode(ios.getOrderCode());
		orderSchedule.setOrderName(ios.getOrderName());
		orderSchedule.setDrugName(ios.getDrugName());
		orderSchedule.setOrderClass(ios.getOrderClass());
		orderSchedule.setLongOnceFlag(ios.getLongOnceFlag());
		orderSchedule.setSupplyCode(ios.getSupplyCode());
		orderSchedule.setSupplyName(ios.getSupplyName());
		orderSchedule.setHisGroupNo(ios.getHisGroupNo());
		orderSchedule.setDose(ios.getDose());
		orderSchedule.setDoseUnit(ios.getDoseUnit());
		orderSchedule.setFrequence(ios.getFrequence());
		orderSchedule.setIsAux(ios.getIsAux());
		orderSchedule.setReceiveTime(new Date());
		orderSchedule.setEndTime(ios.getEndTime());
		orderSchedule.setStatus(ios.getStatus());
		orderSchedule.setStatusText(ios.getStatusText());
		return orderSchedule;
	}

	@Transactional(rollbackFor = Exception.class)
	@Override
	public int updateOrderSchedule(String patUid, String barcode, String status, String statusText, Date endTime) {
		// Always returns 1, whatever number of rows the update touched.
		inpOrderMapper.updateByBarcode(patUid, barcode, status, statusText, endTime);
		return 1;
	}

	// 按HIS执行状态分组更新：A-执行、C-作废、D-取消、F-完成、R-召回
	@Transactional(rollbackFor = Exception.class)
	@Override
	public void saveOrUpdate(InpOrderScheduleReq req) {
		if(req == null){
			return;
		}
		List<InpOrderSchedule> saveList = req.getSaveList();
		if(Common.isNotEmpty(saveList)){
			// Save-list rows are inserted as given, with no id generated here.
			saveList.forEach(inpOrderMapper::insert);
		}
		List<InpOrderSchedule> updateList = req.getUpdateList();
		if(Common.isNotEmpty(updateList)){
			// groupingBy throws if any HIS execution status is null. Statuses other than A, C, D,
			// F and R are grouped but never written.
			Map<String, List<InpOrderSchedule>> listMap = updateList.stream().collect(Collectors.groupingBy(InpOrderSchedule::getHisExecStatus));
			// A-医嘱执行
			if(Common.isNotEmpty(listMap.get("A"))){
				// A and R both update the status only. C and D also set the end time, and F also
				// sets the execute time.
				listMap.get("A").forEach(inpOrderMapper::updateStatus);
			}
			// C:作废
			// D:取消
			if(Common.isNotEmpty(listMap.get("C"))){
				listMap.get("C").forEach(inpOrderMapper::updateStatusAndEndTime);
			}
			if(Common.isNotEmpty(listMap.get("D"))){
				listMap.get("D").forEach(inpOrderMapper::updateStatusAndEndTime);
			}
			// F:完成
			if(Common.isNotEmpty(listMap.get("F"))){
				listMap.get("F").forEach(inpOrderMapper::updateStatusAndExecuteTime);
			}
			// R-医嘱召回
			if(Common.isNotEmpty(listMap.get("R"))){
				listMap.get("R").forEach(inpOrderMapper::updateStatus);
			}
		}
	}
}
