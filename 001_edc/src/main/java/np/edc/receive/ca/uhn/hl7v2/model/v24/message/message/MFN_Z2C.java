package np.edc.receive.ca.uhn.hl7v2.model.v24.message.message;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractMessage;
import ca.uhn.hl7v2.model.v24.segment.MFE;
import ca.uhn.hl7v2.model.v24.segment.MFI;
import ca.uhn.hl7v2.model.v24.segment.MSH;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.parser.ModelClassFactory;

import java.util.List;

import np.edc.receive.ca.uhn.hl7v2.model.v24.message.group.MFNZ2CMF;
import np.edc.receive.ca.uhn.hl7v2.model.v24.message.segment.Z2C;

/**
 * <p>Represents an HL7 MFN_Z2C message structure. This structure contains the
 * following elements: </p>
 * <ol start="0">
 *   <li>0: MSH (Message Header) <b> </b> </li>
 *   <li>1: MFI (Master File Identification) <b> </b> </li>
 *   <li>2: MFE (Master File Entry) <b> </b> </li>
 *   <li>3: Z2C <b> </b> </li>
 *   <li>4: MFNZ2CMF <b>optional repeating</b> </li>
 * </ol>
 */
public class MFN_Z2C extends AbstractMessage {

    /** 
     * Creates a new MFN_Z2C message with DefaultModelClassFactory.
     */
    public MFN_Z2C() {
       this(new DefaultModelClassFactory());
    }

    /** 
     * Creates a new MFN_Z2C message with custom ModelClassFactory.
     */
    public MFN_Z2C(ModelClassFactory factory) {
       super(factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
        try {
          this.add(MSH.class, true, false);
          this.add(MFI.class, true, false);
          this.add(MFE.class, true, false);
          this.add(Z2C.class, false, false);
          this.add(MFNZ2CMF.class, false, true);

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

    public Z2C getZ2C() {
        return getTyped("Z2C" , Z2C.class);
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

    /**
     * Returns the first repetition of MFNZ2CMF - creates it if necessary
     */
    public MFNZ2CMF getMFNZ2CMF() {
        return getTyped("MFNZ2CMF", MFNZ2CMF.class);
    }

    /**
     * Returns a specific repetition of MFNZ2CMF - creates it if necessary
     */
    public MFNZ2CMF getMFNZ2CMF(int rep) { 
        return getTyped("MFNZ2CMF", rep, MFNZ2CMF.class);
    }

    /**
     * Returns the number of existing repetitions of MFNZ2CMF
     */
    public int getMFNZ2CMFReps() {
        return getReps("MFNZ2CMF");
    }

    /**
     * Returns a non-modifiable List containing all current existing repetitions of MFNZ2CMF.
     * <p><b>Note:</b> altering the contents of the returned list will NOT affect the message;
     * use provided add/insert/remove/etc method to modify the message.</p>
     */
    public List<MFNZ2CMF> getMFNZ2CMFAll() throws HL7Exception {
        return getAllAsList("MFNZ2CMF", MFNZ2CMF.class);
    }

    /**
     * Inserts a new MFNZ2CMF at the specified index
     * @param structure An MFNZ2CMF structure
     */
    public void insertMFNZ2CMF(MFNZ2CMF structure, int rep) throws HL7Exception { 
        super.insertRepetition("MFNZ2CMF", structure, rep);
    }

    /**
     * Inserts a new MFNZ2CMF at the specified index
     */
    public MFNZ2CMF insertMFNZ2CMF(int rep) throws HL7Exception {
        return (MFNZ2CMF)super.insertRepetition("MFNZ2CMF", rep);
    }

    /**
     * Removes an MFNZ2CMF at the specified index
     */
    public MFNZ2CMF removeMFNZ2CMF(int rep) throws HL7Exception {
        return (MFNZ2CMF)super.removeRepetition("MFNZ2CMF", rep);
    }

    @Override
    public String getVersion() {
        return "2.4";
    }

}
