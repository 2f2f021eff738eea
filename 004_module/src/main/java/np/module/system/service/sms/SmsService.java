/*
 * Declares sending one SMS from a message request, returning a string result.
 */
package np.module.system.service.sms;

import java.io.IOException;

import np.module.base.api.message.dto.req.MessageSendReqDTO;

public interface SmsService {

    String sendSmsMessage(MessageSendReqDTO reqDTO) throws IOException;

}
