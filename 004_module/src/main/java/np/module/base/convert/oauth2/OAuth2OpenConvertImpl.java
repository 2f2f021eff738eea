/*
 * Class that Mappers.getMapper loads for INSTANCE; all behaviour comes from the interface's
 * default methods.
 */
package np.module.base.convert.oauth2;

public class OAuth2OpenConvertImpl implements OAuth2OpenConvert {

}
