/*
 * Stores one payment-method settings row as a JPA entity. It matches a payment method to a
 * document category, an invoice classification, a customer and a customer entity type. All
 * references are kept as bare UUIDs, not as entity relations, so reading them triggers no loading.
 * The row's own id is generated lazily on the first getId call.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class POSPaymentMethodsSettingsLine implements POSSavable {

	/**
	 * Unlike the coupon line, no column length is set, so the JPA provider's default mapping for
	 * UUID applies.
	 */
	@Id
	private UUID id;

	private UUID paymentMethodId;
	private UUID docCategoryId;

	private UUID invoiceClassificationId;

	private UUID customerId;

	private String customerEntityType;

	/**
	 * Generates and keeps a UUID on the first call; later calls return the same value until setId
	 * replaces it.
	 */
	@Override
	public UUID getId() {
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	public UUID getPaymentMethodId() {
		return paymentMethodId;
	}

	public UUID getDocCategoryId() {
		return docCategoryId;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;

	}

	/**
	 * The parameter names drop the "Id" suffix, but the values are still raw UUIDs.
	 */
	public void setPaymentMethodId(UUID paymentMethod) {
		this.paymentMethodId = paymentMethod;
	}

	public void setDocCategoryId(UUID docCategory) {
		this.docCategoryId = docCategory;
	}

	public UUID getInvoiceClassificationId() {
		return invoiceClassificationId;
	}

	public void setInvoiceClassificationId(UUID invoiceClassificationId) {
		this.invoiceClassificationId = invoiceClassificationId;
	}

	public UUID getCustomerId() {
		return customerId;
	}

	public void setCustomerId(UUID customerId) {
		this.customerId = customerId;
	}

	public String getCustomerEntityType() {
		return customerEntityType;
	}

	public void setCustomerEntityType(String customerEntityType) {
		this.customerEntityType = customerEntityType;
	}
}
