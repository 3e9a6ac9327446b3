/*
 * Carries eight string fields describing a stored file. Jackson uses the empty constructor, and
 * the full constructor assigns all eight in declaration order.
 */
package bo.MySign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateFileInfoRequestBO {
	public String transid; //: ma giao dich
	public String save_type; //: type luu tier2, tier3..
	public String org_file_type;// : type file..
	public String file_name;//: ten file
	public String client_id; //: transid ..
	public String file_type; //: typefile
	public String path; //: path luu
	public String metadata; //: metadata
	public UpdateFileInfoRequestBO() {}
	/**
	 * All arguments are positional strings, so swapping two of them, such as file_type and
	 * org_file_type, still compiles; call sites must keep this exact order.
	 */
	public UpdateFileInfoRequestBO(String transid, String save_type, String org_file_type, String file_name,
			String client_id, String file_type, String path, String metadata) {
		super();
		this.transid = transid;
		this.save_type = save_type;
		this.org_file_type = org_file_type;
		this.file_name = file_name;
		this.client_id = client_id;
		this.file_type = file_type;
		this.path = path;
		this.metadata = metadata;
	}
}
