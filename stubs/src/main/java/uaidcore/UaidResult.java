// Stand-in for the ByteDance ads SDK's uaid result, under the package the app names.
package uaidcore;

public class UaidResult {
    private final String uaid;

    public UaidResult(String uaid) {
        this.uaid = uaid;
    }

    public String getUaid() {
        return uaid;
    }
}
