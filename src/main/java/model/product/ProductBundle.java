package model.product;

import com.dexels.navajo.enterprise.entity.JavaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Groups a purchase's unbundled items into this bundle and tags them. instanceCounter belongs to
 * each object, so instance ids restart for every new ProductBundle.
 */
public class ProductBundle extends JavaEntity {

	public String id;
	public String sellerId;
	public List<Category> categories;
	public boolean hasBundlePrice;
	public boolean soldAsProduct;
	public boolean supportPreOrder;
	public Double price;
	public Integer coupons;
	public String name;
	public String description;
	public List<Image> image;
	public List<ProductInBundle> products;
	public List<ProductGroupDefinition> productGroupDefinitions;
	public List<LocationAvailability> locationAvailability;
	public List<Availability> availability;

	private int instanceCounter = 0;

	/**
	 * Returns the first entry with this productId and ignores optionSummary. Returns null when
	 * there is none.
	 */
	public ProductInBundle getProduct(String id) {
		for ( ProductInBundle p : products ) {
			if ( p.productId.equals(id) ) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Matches on productId only, unlike ProductInBundle.equals, which also compares optionSummary.
	 */
	public boolean containsProduct(ProductInBundle p) {
		for ( ProductInBundle pil : products ) {
			if ( pil.productId.equals(p.productId ) ) {
				return true;
			}
		}
		return false;
	}

	private String getProductKey(PurchasedProducts pp) {
		// Builds a key such as "P1-[A]", so items that differ only in their options get separate
		// counts.
		return pp.productId+"-"+pp.optionSummary;
	}
	private String getProductKey(ProductInBundle pp) {
		return pp.productId+"-"+pp.optionSummary;
	}

	private int countMatchingProducts(Map<String,AtomicInteger> productCounts, ProductInBundle productInBundle ) {
		int count = 0;
		// Brackets are removed from both sides so the bundle's options can match as a substring
		// anywhere inside the options of a key of this product.
		String partialOptionSummary = productInBundle.optionSummary.replaceAll("\\[", "").replaceAll("\\]","");
		String keyPrefix = productInBundle.productId+"-";
		
		for ( String productKey : productCounts.keySet() ) {
			if ( productKey.startsWith(keyPrefix) && productKey.substring(keyPrefix.length()).replaceAll("\\[", "").replaceAll("\\]","").indexOf(partialOptionSummary) != -1 ) {
				count += productCounts.get(productKey).get();
			}
		}
		return count;
	}
	private String getProductGroupId(String productId) {
		for ( ProductInBundle pib : products ) {
			// return the first product group found for this product
			if ( pib.productId.equals(productId) && pib.productGroupId != null ) {
				return pib.productGroupId;
			}
		}
		return null;
	}
	/**
	 * Returns true, and rewrites pur, only when at least one item gets this bundle's id. The
	 * rewritten pur holds fresh clones and drops items whose count is 0 or less.
	 */
	public boolean fitsBundle(List<PurchasedProducts> pur) {
		
		// create a copy so we can remove and change counts without changing the original
		List<PurchasedProducts> copy = new ArrayList<>();
		for ( PurchasedProducts pp : pur ) {
			if ( pp.count > 0 ) {
				copy.add(pp.clone());
			}
		}

		// flag to make it faster and easier
		boolean hasProductGroups = productGroupDefinitions!=null && productGroupDefinitions.size() > 0;

		// create set to house potentially matching products, these are then flagged as being in a bundle
		Set<PurchasedProducts> potentialMatch = new HashSet<>(); 

		// first, do some counting to make life easier
		// 1. Count how many times one productId with or without options is ordered
		Map<String,AtomicInteger> countProducts = new HashMap<>();
		Map<String,AtomicInteger> countProductsWithOptions = new HashMap<>();
		Map<String,AtomicInteger> countProductsInProductGroup = new HashMap<>();
		
		// Items already in a bundle are not counted, so an item joins at most one bundle.
		for ( PurchasedProducts pp : copy) {
			// If not part of another bundle, count it
			if ( pp.productBundleId == null ) {
				
				AtomicInteger countP = countProducts.get(pp.productId);
				AtomicInteger countPwO = countProductsWithOptions.get(getProductKey(pp));
				
				if ( countP == null ) {
					countP = new AtomicInteger(0);
					countProducts.put(pp.productId, countP);
				}
				countP.setPlain( countP.get() + pp.count);
				
				if ( countPwO == null ) {
					countPwO = new AtomicInteger(0);
					countProductsWithOptions.put(getProductKey(pp),countPwO);
				}
				countPwO.setPlain( countPwO.get() + pp.count);
				String ppgid = null;
				
				// if it has a productGroup id, count it
				if ( ( ppgid = getProductGroupId(pp.productId) ) != null ) {

					AtomicInteger countPiPg = countProductsInProductGroup.get(ppgid);
					if ( countPiPg == null ) {
						countPiPg = new AtomicInteger(0);
						countProductsInProductGroup.put(ppgid, countPiPg);
					}
					countPiPg.setPlain(countPiPg.get() + pp.count);
					pp.productGroupId = ppgid;
				}
			}
		}

		// Check every product of this bundle against the purchase and collect the matching purchased products
		for ( ProductInBundle pib : products) {
			
			boolean productHasOptionSummary = !pib.optionSummary.equals("");
			int minCount = pib.minCount;
			int maxCount = pib.maxCount;
			
			// Set bundle min/max values to productGroup min/max values if needed
			if ( hasProductGroups ) {
				if ( pib.productGroupId != null) {
					// There is no break, so if several definitions share the group id, the last
					// one wins.
					for ( ProductGroupDefinition pgd : productGroupDefinitions ) {
						if ( pgd.productGroupId.equals(pib.productGroupId)) {
							minCount = pgd.minCount;
							maxCount = pgd.maxCount;
						}
					}
				}
			}


			// No purchased product for this product, product group or option combination
			if ( ( !hasProductGroups || pib.productGroupId == null ) && countProducts.get(pib.productId) == null 
					|| (
						hasProductGroups && pib.productGroupId != null && countProductsInProductGroup.get(pib.productGroupId) == null  
					)
					|| ( 
						productHasOptionSummary && countMatchingProducts( countProductsWithOptions, pib ) == 0 
					) ) {

				// DOES NOT FIT!
				return false;
			} else {

				int count = 0;
				if ( productHasOptionSummary ) {
					count = countMatchingProducts( countProductsWithOptions, pib );
				} else {
					if ( hasProductGroups && pib.productGroupId != null ) {
						count = countProductsInProductGroup.get(pib.productGroupId).get();
					} else {
						count = countProducts.get(pib.productId).get();
					}
				}
				
				// Below minCount the bundle does not fit.
				if ( count < minCount ) {
					return false;
				} else {
					
					// If productCount fits, find the corresponding products and set bundleId
					int totalProductsMatched = 0;
					// Iterates a snapshot because split remainders are appended to copy. Later
					// bundle products still see those remainders.
					for ( PurchasedProducts ppp : new ArrayList<>(copy) ) {
						
						boolean hasMatch = false;
						if ( productHasOptionSummary ) {
							// Example: bundle "[A]" becomes "A", and purchase "[B][A]" becomes
							// "BA", which contains it.
							String bundleOptions = pib.optionSummary.replaceAll("\\[", "").replaceAll("\\]","");
							String productOptions = ppp.optionSummary.replaceAll("\\[", "").replaceAll("\\]","");
							hasMatch = ppp.productId.equals( pib.productId ) && productOptions.indexOf(bundleOptions) != -1 && ppp.productBundleId == null;
						} else {
							hasMatch = ppp.productId.equals( pib.productId ) && ppp.productBundleId == null;
						}
							
						if ( hasMatch ) {
							
							int purchaseCount = ppp.count;
							int remainingCount = maxCount - totalProductsMatched;

							// Adds the full count before any split. Buying 5 with maxCount 3 adds
							// 5, which then ends this loop.
							totalProductsMatched += purchaseCount;
							
							// Max reached, insert new product in copy to check that as well
							if ( purchaseCount > remainingCount ) {

								// split, what is left below max to the right bundle
								ppp.count = remainingCount;
								// add copy with remaining to copy list
								PurchasedProducts clone = ppp.clone();
								// Example: buying 5 with maxCount 3 leaves this item with 3. A
								// clone with 2 and no bundle id stays free.
								clone.count = purchaseCount - remainingCount;
								copy.add(clone);
							}

							potentialMatch.add(ppp);
							
							if ( totalProductsMatched >= maxCount ) {
								break;
							}
						}
					}
				}
			}
		}

        int count = 0;
        // The counter rises whenever this point is reached, even if nothing gets marked. The ids
        // run "B1#1", then "B1#2".
        String bundleInstanceId = id+"#"+ (++instanceCounter);
        for ( PurchasedProducts pp : potentialMatch ) {
        	// Only items that are still unbundled get tagged, and count records how many were
        	// tagged here.
        	if ( pp.productBundleId == null ) {
	        	pp.productBundleId = id;
	        	pp.bundleInstanceId = bundleInstanceId;
	        	count++;
        	}
        }
        
        // If anything was found, clear original and add again
        if ( count > 0 ) {
        	// pur is replaced only on success. Because copy holds clones, a failed check leaves
        	// the caller's list untouched.
        	pur.clear();
        	for (PurchasedProducts pp : copy) {
        		pur.add(pp.clone());
        	}
        	
        }        	
        if ( count > 0 ) {
        	return true;
        }
		return false;
	}

}
