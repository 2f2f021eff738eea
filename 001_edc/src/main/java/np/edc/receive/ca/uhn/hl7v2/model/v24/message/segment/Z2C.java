package np.edc.receive.ca.uhn.hl7v2.model.v24.message.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Type;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.NM;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.model.v24.datatype.XCN;
import ca.uhn.hl7v2.parser.ModelClassFactory;

public class Z2C extends AbstractSegment {
	
	public Z2C(Group parent, ModelClassFactory factory){
	   super(parent, factory);
	   init(factory);
	}
	
	private void init(ModelClassFactory factory){
        try {
                                      this.add(ST.class, false, 1, 40, new Object[]{ getMessage() }, "Z2C1");
                                      this.add(CE.class, false, 1, 40, new Object[]{ getMessage() }, "Z2C2");
                                      this.add(ST.class, false, 1, 200, new Object[]{ getMessage() }, "Z2C3");
                                      this.add(NM.class, false, 1, 20, new Object[]{ getMessage() }, "Z2C4");
                                      this.add(CE.class, false, 1, 100, new Object[]{ getMessage() }, "Z2C5");
                                      this.add(XCN.class, false, 0, 200, new Object[]{ getMessage() }, "Z2C6");
                                      this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Z2C7");
        } catch(HL7Exception e) {
            e.printStackTrace();
        }
    }


    public ST getZ2c1() { 
    	ST retVal = this.getTypedField(1, 0);
    	return retVal;
    }
    
    /**
     * Returns
     * Z2c1 - this is a convenience method that returns the first repetition of the field 
     * 
     */
    public ST getZ2c1_Z2c1() { 
		ST retVal = this.getTypedField(1, 0);
		return retVal;
    }
    
    
    public CE getZ2c2() { 
    	CE retVal = this.getTypedField(2, 0);
    	return retVal;
    }
    
    /**
     * Returns
     * Z2c2 - this is a convenience method that returns the first repetition of the field 
     * 
     */
    public CE getZ2c2_Z2c2() { 
		CE retVal = this.getTypedField(2, 0);
		return retVal;
    }
    
    
    public ST getZ2c3() { 
    	ST retVal = this.getTypedField(3, 0);
    	return retVal;
    }
    
    /**
     * Returns
     * Z2c3 - this is a convenience method that returns the first repetition of the field 
     * 
     */
    public ST getZ2c3_Z2c3() { 
		ST retVal = this.getTypedField(3, 0);
		return retVal;
    }
    
    
    public NM getZ2c4() { 
    	NM retVal = this.getTypedField(4, 0);
    	return retVal;
    }
    
    /**
     * Returns
     * Z2c4 - this is a convenience method that returns the first repetition of the field 
     * 
     */
    public NM getZ2c4_Z2c4() { 
		NM retVal = this.getTypedField(4, 0);
		return retVal;
    }
    
    
    public CE getZ2c5() { 
    	CE retVal = this.getTypedField(5, 0);
    	return retVal;
    }
    
    /**
     * Returns
     * Z2c5 - this is a convenience method that returns the first repetition of the field 
     * 
     */
    public CE getZ2c5_Z2c5() { 
		CE retVal = this.getTypedField(5, 0);
		return retVal;
    }
    
    
    public XCN getZ2c6() { 
    	XCN retVal = this.getTypedField(6, 0);
    	return retVal;
    }
    
    /**
     * Returns
     * Z2c6 - this is a convenience method that returns the first repetition of the field 
     * 
     */
    public XCN getZ2c6_Z2c6() { 
		XCN retVal = this.getTypedField(6, 0);
		return retVal;
    }
    
    
    public TS getZ2c7() { 
    	TS retVal = this.getTypedField(7, 0);
    	return retVal;
    }
    
    /**
     * Returns
     * Z2c7 - this is a convenience method that returns the first repetition of the field 
     * 
     */
    public TS getZ2c7_Z2c7() { 
		TS retVal = this.getTypedField(7, 0);
		return retVal;
    }
    

	@Override
	protected Type createNewTypeWithoutReflection(int field) {
		 switch (field) {
		    case 0: return new ST(getMessage());
		   	case 1: return new CE(getMessage());
		   	case 2: return new ST(getMessage());
		   	case 3: return new NM(getMessage());
		   	case 4: return new CE(getMessage());
		   	case 5: return new XCN(getMessage());
		   	case 6: return new TS(getMessage());
		   default: return null;
		   }
	}
}
