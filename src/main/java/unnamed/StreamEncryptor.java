package unnamed;

import java.util.List;

/** A signer engine over a token (ProtocolBuilder): signs the given data lines with the PIN or fingerprint input. */
public interface StreamEncryptor {
    int size();

    Fraction sendPlain(Value pin) throws CodedException2;

    Fraction sendEncoded(Value pin) throws CodedException2;

    Fraction sendBatch(Value pin, List<Fraction> lines) throws CodedException2;

    Fraction sendList(Value pin, List<Fraction> lines) throws CodedException2;

    Fraction sendTimed(Value pin, Fraction data) throws CodedException2;

    Fraction sendSealed(Value pin, Fraction data) throws CodedException2;
}
