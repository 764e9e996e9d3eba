/*
 * Mutable product record with a long id; every other attribute, including prices, stock figures
 * and reference ids, is stored as a String. It holds both unitId and sizeId and the matching
 * unitName and sizeName, with no link enforced between an id and its name. There are no
 * annotations, so Gson keys are the field names as written.
 */
package com.selrilia.smartshop.model;

public class Item {
    /**
     * The long id defaults to 0 when unset.
     */
    private long id;
    private String remoteId;
    /**
     * productCode and barcode are separate strings with no uniqueness or format check in this
     * class.
     */
    private String productCode;
    private String barcode;
    private String productName;
    private String narration;
    /**
     * Rates are text, for example "12.50"; any arithmetic needs parsing, and a null rate fails at
     * that parse, not here.
     */
    private String purchaseRate;
    private String salesRate;
    /**
     * unitId and sizeId are references held as strings; their display names are kept separately in
     * unitName and sizeName.
     */
    private String unitId;
    private String sizeId;
    private String unitName;
    private String sizeName;
    /**
     * Only a tax id is held, not a rate, so a tax amount cannot be computed from this object
     * alone.
     */
    private String taxId;
    /**
     * reorderLevel and openingStock are quantities stored as text.
     */
    private String reorderLevel;
    private String productType;
    /**
     * A flag kept as a String; no accepted values are enforced.
     */
    private String batcheable;
    private String openingStock;
    /**
     * modifiedStatus and modifiedDate follow no format rules here.
     */
    private String modifiedStatus;
    private String modifiedDate;

    public Item() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(String purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public String getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(String salesRate) {
        this.salesRate = salesRate;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getSizeId() {
        return sizeId;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getReorderLevel() {
        return reorderLevel;
    }

    public void setReorderLevel(String reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getBatcheable() {
        return batcheable;
    }

    public void setBatcheable(String batcheable) {
        this.batcheable = batcheable;
    }

    public String getOpeningStock() {
        return openingStock;
    }

    public void setOpeningStock(String openingStock) {
        this.openingStock = openingStock;
    }

    public String getModifiedStatus() {
        return modifiedStatus;
    }

    public void setModifiedStatus(String modifiedStatus) {
        this.modifiedStatus = modifiedStatus;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
