package np.edc.receive.ca.uhn.hl7v2.model.v24.message.message;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractMessage;
import ca.uhn.hl7v2.model.v24.segment.MFE;
import ca.uhn.hl7v2.model.v24.segment.MFI;
import ca.uhn.hl7v2.model.v24.segment.MSH;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.parser.ModelClassFactory;

import np.edc.receive.ca.uhn.hl7v2.model.v24.message.segment.Z3E;

/**
 * <p>Represents an HL7 MFN_Z3E message structure. This structure contains the
 * following elements: </p>
 * <ol start="0">
 *   <li>0: MSH (Message Header) <b> </b> </li>
 *   <li>1: MFI (Master File Identification) <b> </b> </li>
 *   <li>2: MFE (Master File Entry) <b> </b> </li>
 *   <li>3: Z3E <b> </b> </li>
 * </ol>
 */
public class MFN_Z3E extends AbstractMessage {

    /** 
     * Creates a new MFN_Z3E message with DefaultModelClassFactory.
     */
    public MFN_Z3E() {
       this(new DefaultModelClassFactory());
    }

    /** 
     * Creates a new MFN_Z3E message with custom ModelClassFactory.
     */
    public MFN_Z3E(ModelClassFactory factory) {
       super(factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
        try {
          this.add(MSH.class, true, false);
          this.add(MFI.class, true, false);
          this.add(MFE.class, true, false);
          this.add(Z3E.class, false, false);
        } catch(HL7Exception e) {
            log.error("Unexpected error creating MFN_M01 - this is probably a bug in the source code generator.", e);
        }
    }

    /**
     * Returns
     * MSH (Message Header) - creates it if necessary
     */
    public MSH getMSH() {
        return getTyped("MSH", MSH.class);
    }

    public Z3E getZ3E() {
        return getTyped("Z3E" , Z3E.class);
    }

    /**
     * Returns
     * MFE (Master File Entry) - creates it if necessary
     */
    public MFE getMFE() {
        return getTyped("MFE", MFE.class);
    }

    /**
     * Returns
     * MFI (Master File Identification) - creates it if necessary
     */
    public MFI getMFI() {
        return getTyped("MFI", MFI.class);
    }

    @Override
    public String getVersion() {
        return "2.4";
    }

}
