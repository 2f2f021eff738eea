/*
 * Defines an HL7 v2.4 message group for HAPI made of a required MFE segment followed by optional
 * Zxx and Z2C segments. The constructor registers the segment structures in that order, and the
 * getters fetch them by name from the group.
 */
package np.edc.receive.ca.uhn.hl7v2.model.v24.message.group;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractGroup;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.v24.segment.MFE;
import ca.uhn.hl7v2.model.v24.segment.Zxx;
import ca.uhn.hl7v2.parser.ModelClassFactory;

import np.edc.receive.ca.uhn.hl7v2.model.v24.message.segment.Z2C;

/**
 * Group class containing the MFE, Zxx and Z2C segments.
 */
public class MFNZ2CMF extends AbstractGroup {

    /**
     * Creates a new MFNZ2CMF group
     */
    public MFNZ2CMF(Group parent, ModelClassFactory factory) {
        super(parent, factory);
    init(factory);
    }

    private void init(ModelClassFactory factory) {
        try {
          // Each add takes required and repeatable flags: MFE is required, and none of the three
          // may repeat; a failure here is only logged, leaving the group partly built.
          this.add(MFE.class, true, false);
          this.add(Zxx.class, false, false);
          this.add(Z2C.class, false, false);

        } catch(HL7Exception e) {
            log.error("Unexpected error creating MFN_M01_MF - this is probably a bug in the source code generator.", e);
        }
    }

    /**
     * Returns
     * MFE (Master File Entry) - creates it if necessary
     */
    public MFE getMFE() {
        return getTyped("MFE", MFE.class);
    }

    public Zxx getZxx() {
        return getTyped("Zxx" , Zxx.class);
    }

    public Z2C getZ2C() {
        return getTyped("Z2C" , Z2C.class);
    }

    /**
     * Reports the HL7 version the group belongs to, matching the v2.4 segment classes it holds.
     */
    public String getVersion() {
        return "2.4";
    }

}
