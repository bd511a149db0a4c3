/*
 * Encodes a nested message field from the encodable that provider supplies. Empty fields are
 * written as a zero-length byte field. Packed fields get a tag, a varint length and the message.
 * Otherwise the tag depends on whether the nested value has a value. computeSize must give the
 * byte count that writeTo produces in each of these three cases.
 */
package unnamed;

import java.io.IOException;

public class VarintEncoder extends AbstractEncoder {
    private static final byte[] EMPTY_BYTES=new byte[0];

    public VarintEncoder(final boolean isPacked,final int fieldNumber,final Provider2 provider){
        super(isPacked,fieldNumber,provider);
    }

    @Override
    boolean hasValue(){
        if(!this.isEmpty){
            // Empty and packed fields always report a value, and only the unpacked case asks the
            // nested encodable.
            if(this.packed)return true;
            return this.provider.provide().getEncodable().hasValue();
        }else return true;
    }

    @Override
    int computeSize() throws IOException{
        if(!this.isEmpty){
            int internalSize=this.provider.provide().getEncodable().computeSize();
            final int len;
            if(this.packed)len=Varints.tagSize(this.fieldNumber)+Varints.varintSize(internalSize);
            else{
                // Unpacked output has no length prefix, and one byte less than the nested size is
                // counted.
                internalSize--;
                len=Varints.tagSize(this.fieldNumber);
            }
            return len+internalSize;
        }else return Varints.tagSize(this.fieldNumber)+1;
    }

    @Override
    void writeTo(final Output output) throws IOException{
        if(!this.isEmpty){
            final Encodable internal=this.provider.provide().getEncodable();
            if(this.packed){
                output.writeTag(160,this.fieldNumber);
                output.writeVarint(internal.computeSize());
                output.writeMessage(internal);
            }else{
                output.writeTag(internal.hasValue()?160:128,this.fieldNumber);
                output.writeMessageNoTag(internal);
            }
        }else output.writeBytes(160,this.fieldNumber,VarintEncoder.EMPTY_BYTES);
    }
}
