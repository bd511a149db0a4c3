package unnamed;

public class CopyableState implements Validatable2 {
    public final ParamBlockA blockA = new ParamBlockA();
    public final ParamBlockB blockB = new ParamBlockB();
    public TypedSpec blockC = new TypedSpec();
    public double scale = -1;

    public CopyableState copyFrom(CopyableState src) {
        scale = src.scale;
        blockA.copyFrom(src.blockA);
        blockB.copyFrom(src.blockB);
        blockC.copyFrom(src.blockC);
        return this;
    }

    @Override
    public void checkValidity() {
        blockA.checkValidity();
        blockB.checkValidity();
        blockC.checkValidity();
    }
}
