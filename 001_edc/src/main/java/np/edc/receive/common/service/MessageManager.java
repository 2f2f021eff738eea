package np.edc.receive.common.service;

import np.edc.receive.common.dal.dataobject.Message;

public interface MessageManager {

    /**
     * 查询处理成功的消息数量
     * @param msg 消息内容
     * @return 处理成功的消息数量
     */
    int selectDealSucMsgCount(String msg);

    /**
     * 保存消息
     * @param msg 消息
     */
    void save(Message msg);

    /**
     * 更新消息状态
     * @param msg 消息
     */
    public void update4MainThread(Message msg);

    /**
     * 消息状态更新失败或处理失败，更新该消息的状态为 失败状态
     * @param msg 需要更新状态的消息
     */
    public void update4AsyncThread(Message msg);

    /**
     * 删除所有处理成功的消息
     */
    void deleteSucMsg();
}
