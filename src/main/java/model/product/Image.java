/*
 * Entity for one product image: a key, a description, the photo as binary data and a URL.
 */
package model.product;

import com.dexels.navajo.document.types.Binary;
import com.dexels.navajo.enterprise.entity.EntityMethod;
import com.dexels.navajo.enterprise.entity.JavaEntity;

public class Image extends JavaEntity {
	public String key;
	public String description;
	@EntityMethod(method = "request")
	public Binary photo;
	public String photoURL;
}
