package np.edc.receive.ca.uhn.hl7v2.model.v24.message.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Type;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.parser.ModelClassFactory;

public class Z3E extends AbstractSegment {

	public Z3E(Group parent, ModelClassFactory factory) {
		super(parent, factory);
		init(factory);
	}

	private void init(ModelClassFactory factory) {
		try {
			this.add(ST.class, false, 1, 40, new Object[] { getMessage() },
					"Z3E1");
			this.add(ST.class, false, 1, 40, new Object[] { getMessage() },
					"Z3E2");
		} catch (HL7Exception e) {
			e.printStackTrace();
		}
	}

	public ST getZ3E1() {
		ST retVal = this.getTypedField(1, 0);
		return retVal;
	}

	/**
	 * Returns Z3E1 - this is a convenience method that returns the first
	 * repetition of the field
	 * 
	 */
	public ST getZ3E1_Z3E11() {
		ST retVal = this.getTypedField(1, 0);
		return retVal;
	}

	public ST getZ3E2() {
		ST retVal = this.getTypedField(2, 0);
		return retVal;
	}

	/**
	 * Returns Z3E2 - this is a convenience method that returns the first
	 * repetition of the field
	 * 
	 */
	public ST getZ3E2_Z3E2() {
		ST retVal = this.getTypedField(2, 0);
		return retVal;
	}

	@Override
	protected Type createNewTypeWithoutReflection(int field) {
		switch (field) {
		case 0:
			return new ST(getMessage());
		case 1:
			return new ST(getMessage());
		default:
			return null;
		}
	}
}
