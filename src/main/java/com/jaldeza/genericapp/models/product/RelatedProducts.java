package com.jaldeza.genericapp.models.product;

/**
 * The related products of a product; relatedProductsItems may be absent.
 */
public class RelatedProducts {
    private RelatedProductsItems[] relatedProductsItems;

    public RelatedProductsItems[] getRelatedProductsItems() {
        return relatedProductsItems;
    }
}
