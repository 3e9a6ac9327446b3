/*
 * Document kinds a signer can be requested for; only PDF yields one.
 */
package advance.signer;

public enum DocumentType  {
	XML,PDF,OFFICE
}
