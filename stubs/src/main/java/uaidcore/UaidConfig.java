// Stand-in for the ByteDance ads SDK's uaid settings, under the package the app names.
package uaidcore;

public class UaidConfig {
}
