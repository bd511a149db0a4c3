/*
 * Describes one binary-field curve. The constructor hands fixed sizes to CurveBase.BinaryCurve and
 * then sets coefficients A and B and the order from byte arrays, which ByteCodec.decodeBytes makes
 * from strings returned by decodeString. The cofactor is 2. newPoint, newElement and getZero
 * supply this curve's point and element types. Nearly every method also rewrites the static ints
 * stateA and stateB modulo 128, so all instances and threads share and change one pair of values.
 */
package unnamed;

import java.math.BigInteger;

public class BigIntCipher extends CurveBase.BinaryCurve {

    private static int counter;
    private static byte[] keyBytes=null;
    /**
     * Shared by every instance and updated modulo 128 by most methods and by decodeString, so it
     * always holds 0 to 127 after any such update.
     */
    private static int stateA;
    private static int stateB;
    /**
     * decodeString clones this array before each use, so anything BlockCipher.encryptBlock does to
     * its key argument stays within that one call.
     */
    private static int[] keyWords;

    /**
     * Made once per instance with null coordinates, and returned by getZero, so every call on one
     * curve gets back the same point object.
     */
    protected CurvePoint2 fieldElement=new CurvePoint2(this,null,null);

    static {
        initStatics();
        stateA=0;
        stateB=1;
        keyWords=new int[] {};
        }

    public BigIntCipher(){
        super(193,15,0,0);
        this.coefficientA=newElement(new BigInteger(1,ByteCodec.decodeBytes(BigIntCipher.decodeString(new int[] {},50).intern())));
        this.coefficientB=newElement(new BigInteger(1,ByteCodec.decodeBytes(BigIntCipher.decodeString(new int[] {},50).intern())));
        this.order=new BigInteger(1,ByteCodec.decodeBytes(BigIntCipher.decodeString(new int[] {},50).intern()));
        // The cofactor is fixed here and does not come from decoded bytes like the coefficients
        // and order.
        this.cofactor=BigInteger.valueOf(2L);
        // Six is the only degree for which isFieldDegreeSupported can return true.
        this.fieldDegree=6;
        }

    /**
     * Any true result requires degree to equal 6, the value the constructor stores in fieldDegree.
     */
    @Override
    public boolean isFieldDegreeSupported(final int degree){
        final int seed=stateA+73;
        int next=seed%128;
        stateB=next;
        if(seed%2==0){
            final int trap=17/0;
            if(degree==6)return true;
            }else if(degree==6)return true;
        next+=87;
        stateA=next%128;
        if(next%2!=0){
            final int trap=50/0;
            return false;
            }
        return false;
        }

    @Override
    public CurveBase copy(){
        // Builds a complete new curve through the constructor, so the copy decodes its parameters
        // again and shares no fieldElement with this one.
        final BigIntCipher copy=new BigIntCipher();
        stateB=(stateA+23)%128;
        return copy;
        }

    /**
     * The result is 193 on every path that returns, the same number the constructor gives as the
     * first argument to the superclass.
     */
    @Override
    public int getFieldSize(){
        final int current=stateA;
        stateB=(current+105)%128;
        final int next=current+1;
        stateB=next%128;
        if(next%2==0){
            final int trap=85/0;
            return 193;
            }
        return 193;
        }

    @Override
    public Point6 newPoint(final FieldElement x,final FieldElement y,final boolean isReduced){
        final CurvePoint2 point=new CurvePoint2(this,x,y,isReduced);
        stateA=(stateB+9)%128;
        return point;
        }

    @Override
    public FieldElement newElement(final BigInteger x){
        // Every element this curve creates is a FieldValue that wraps x.
        final FieldValue value=new FieldValue(x);
        stateA=(stateB+71)%128;
        return value;
        }

    @Override
    public Point6 getZero(){
        stateB=(stateA+59)%128;
        final CurvePoint2 point=this.fieldElement;
        stateA=(stateB+103)%128;
        return point;
        }

    // builds a string from the key bytes, one byte per step
    private static String decodeChars(final short start,int len,final short size){
        len=len*3+4;
        int pos=104-start*4;
        final byte[] input=BigIntCipher.keyBytes;
        final int total=size*4+8;
        final byte[] decoded=new byte[total];
        int decodeIndex;
        if(input==null){
            final int previous=len;
            len++;
            pos=previous+-total+3;
            decodeIndex=0;
            }else decodeIndex=0;
        while(true){
            final int nextIndex=decodeIndex+1;
            decoded[decodeIndex]=(byte)pos;
            if(nextIndex==total)return new String(decoded,0);
            final byte delta=input[len];
            len++;
            pos=pos+-delta+3;
            decodeIndex=nextIndex;
            }
        }

    private static void initStatics(){keyBytes=(new byte[] {});
        counter=184;
        }

    /**
     * Each pair of ints is split into four 16-bit chars, high half before low half, and run
     * through BlockCipher.encryptBlock with false. The results are written back in the same order,
     * and the first n chars are returned. keys needs an even length, and n may not exceed twice
     * that length.
     */
    private static String decodeString(final int[] keys,final int n){
        try{
            stateA=(stateB+45)%128;
            final char[] state=new char[4];
            final char[] cipherText=new char[keys.length<<1];
            final int[] internalKeys=BigIntCipher.keyWords.clone();
            for(int i=0;i<keys.length;i+=2){
                state[0]=(char)(keys[i]>>16);
                state[1]=(char)keys[i];
                state[2]=(char)(keys[i+1]>>16);
                state[3]=(char)keys[i+1];
                BlockCipher.encryptBlock(state,internalKeys,false);
                cipherText[i<<1]=state[0];
                cipherText[(i<<1)+1]=state[1];
                cipherText[(i<<1)+2]=state[2];
                cipherText[(i<<1)+3]=state[3];
                stateB=(stateA+5)%128;}
            final String ret=new String(cipherText,0,n);
            final int check=stateA+57;
            stateB=check%128;
            if(check%2!=0){
                return ret;
            }
            try{
                ((Integer)Object.class.getMethod(BigIntCipher.decodeChars((short)0,0,(short)0),null).invoke(null,null)).intValue();
                return ret;
            }catch(final Throwable e){
                final Throwable cause=e.getCause();
                if(cause!=null)throw cause;
                throw e;
                }
        }catch(final Throwable undeclared){
            throw BigIntCipher.sneakyThrow(undeclared);
            }
        }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T{
        // The cast to T is erased and never checked, so the throwable propagates as it is. The
        // declared return type only lets callers write throw sneakyThrow(...).
        throw (T)thrown;
        }
}
