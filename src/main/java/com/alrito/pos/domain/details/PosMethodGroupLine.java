/*
 * Records one line of a payment-gateway method group as a JPA entity that is also marked as a JAXB
 * root element. It holds the payment method the line applies to and a set of card-terminal values
 * (PAN, STAN, terminal, scheme, merchant, ECR reference, DE55 response, card type, masked card
 * number). Each value is paired with an operator string kept in a parallel field. The DTO
 * constructor fills the values and the operators from two different parts of the DTO. Both entity
 * links are lazy and resolved through POSPersister.materialize when read, and the id is created on
 * demand by getId or assignIds.
 */
package com.alrito.pos.domain.details;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.details.DTOPGWMethodGroupLine;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOPGWProperties;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.PosPGWMethodGroup;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.UUID;

@Entity
@XmlRootElement
public class PosMethodGroupLine implements POSSavable {

	/**
	 * Stored in a 16-byte column. It stays null until getId, assignIds or setId sets it.
	 */
	@Id
	@Column(name = "id", length = 16)
	private UUID id;
	/**
	 * Owning method group, joined through the methodGroup_id column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "methodGroup_id")
	private PosPGWMethodGroup methodGroup;

	/**
	 * No join column is named here, so the provider's default column name holds the payment method
	 * link.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private POSPaymentMethod paymentMethod;

	/**
	 * Values taken from the gateway properties. Each one has a matching ...Operator field below
	 * that is set independently of it.
	 */
	private String panNum;
	private String stanNum;
	private String terminalId;
	private String schemeId;
	private String merchantId;
	private String ecrRefNum;

	/**
	 * The operator strings come from the line DTO itself, not from the gateway properties, so they
	 * are filled even when the values above stay empty.
	 */
	private String panNumOperator;
	private String stanNumOperator;
	private String terminalIdOperator;
	private String schemeIdOperator;
	private String merchantIdOperator;
	private String ecrRefNumOperator;

	private String de55Response;
	private String de55ResponseOperator;

	private String cardType;
	private String cardTypeOperator;

	private String maskedCardNumber;
	private String maskedCardNumberOperator;

	public PosMethodGroupLine() {
	}

	/**
	 * The constructor does not assign an id or a method group, so the caller links the group and
	 * the id is generated later on demand.
	 */
	public PosMethodGroupLine(DTOPGWMethodGroupLine l) {
		DTOPGWProperties pgwProperties = l.getPgwProperties();
		// Without gateway properties every value field stays null. For example, a DTO with
		// panNumOperator set but no properties gives a line with panNumOperator filled and panNum
		// null.
		if (ObjectChecker.isNotEmptyOrNull(pgwProperties)) {
			setEcrRefNum(pgwProperties.getEcrRefNum());
			setPanNum(pgwProperties.getPanNum());
			setSchemeId(pgwProperties.getSchemeId());
			setMerchantId(pgwProperties.getMerchantId());
			setStanNum(pgwProperties.getStanNum());
			setTerminalId(pgwProperties.getTerminalId());
			setCardType(pgwProperties.getCardType());
			setMaskedCardNumber(pgwProperties.getMaskedCardNumber());
			setDe55Response(pgwProperties.getDe55Response());
		}
		// These calls run whatever the check above decided, so the operator fields are always
		// copied from the DTO.
		setEcrRefNumOperator(l.getEcrRefNumOperator());
		setPanNumOperator(l.getPanNumOperator());
		setSchemeIdOperator(l.getSchemeIdOperator());
		setTerminalIdOperator(l.getTerminalIdOperator());
		setStanNumOperator(l.getStanNumOperator());
		setMerchantIdOperator(l.getMerchantIdOperator());
		// fromReference, reached through the POSSavable type, resolves the DTO reference. The cast
		// throws ClassCastException if the resolved object is not a POSPaymentMethod.
		setPaymentMethod((POSPaymentMethod) fromReference(l.getPaymentMethod()));
		setDe55ResponseOperator(l.getDe55ResponseOperator());
		setCardTypeOperator(l.getCardTypeOperator());
		setMaskedCardNumberOperator(l.getMaskedCardNumberOperator());
	}

	public String getDe55ResponseOperator() {
		return de55ResponseOperator;
	}

	public void setDe55ResponseOperator(String de55ResponseOperator) {
		this.de55ResponseOperator = de55ResponseOperator;
	}

	public String getCardTypeOperator() {
		return cardTypeOperator;
	}

	public void setCardTypeOperator(String cardTypeOperator) {
		this.cardTypeOperator = cardTypeOperator;
	}

	public String getMaskedCardNumberOperator() {
		return maskedCardNumberOperator;
	}

	public void setMaskedCardNumberOperator(String maskedCardNumberOperator) {
		this.maskedCardNumberOperator = maskedCardNumberOperator;
	}

	public String getStanNum() {
		return stanNum;
	}

	public void setStanNum(String stanNum) {
		this.stanNum = stanNum;
	}

	public PosPGWMethodGroup getMethodGroup() {
		// The materialized group replaces the field, so later calls reuse it.
		methodGroup = POSPersister.materialize(PosPGWMethodGroup.class, methodGroup);
		return methodGroup;
	}

	public void setMethodGroup(PosPGWMethodGroup methodGroup) {
		this.methodGroup = methodGroup;
	}

	public POSPaymentMethod getPaymentMethod() {
		// The materialized payment method is stored back, so repeated reads resolve it only
		// through the kept instance.
		paymentMethod = POSPersister.materialize(POSPaymentMethod.class, paymentMethod);
		return paymentMethod;
	}

	public void setPaymentMethod(POSPaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPanNum() {
		return panNum;
	}

	public String getDe55Response() {
		return de55Response;
	}

	public void setDe55Response(String de55Response) {
		this.de55Response = de55Response;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getMaskedCardNumber() {
		return maskedCardNumber;
	}

	public void setMaskedCardNumber(String maskedCardNumber) {
		this.maskedCardNumber = maskedCardNumber;
	}

	public void setPanNum(String panNum) {
		this.panNum = panNum;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getEcrRefNum() {
		return ecrRefNum;
	}

	public void setEcrRefNum(String ecrRefNum) {
		this.ecrRefNum = ecrRefNum;
	}

	public String getPanNumOperator() {
		return panNumOperator;
	}

	public void setPanNumOperator(String panNumOperator) {
		this.panNumOperator = panNumOperator;
	}

	public String getStanNumOperator() {
		return stanNumOperator;
	}

	public void setStanNumOperator(String stanNumOperator) {
		this.stanNumOperator = stanNumOperator;
	}

	public String getTerminalIdOperator() {
		return terminalIdOperator;
	}

	public void setTerminalIdOperator(String terminalIdOperator) {
		this.terminalIdOperator = terminalIdOperator;
	}

	public String getSchemeIdOperator() {
		return schemeIdOperator;
	}

	public void setSchemeIdOperator(String schemeIdOperator) {
		this.schemeIdOperator = schemeIdOperator;
	}

	public String getMerchantIdOperator() {
		return merchantIdOperator;
	}

	public void setMerchantIdOperator(String merchantIdOperator) {
		this.merchantIdOperator = merchantIdOperator;
	}

	public String getEcrRefNumOperator() {
		return ecrRefNumOperator;
	}

	public void setEcrRefNumOperator(String ecrRefNumOperator) {
		this.ecrRefNumOperator = ecrRefNumOperator;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public UUID getId() {
		// The first call generates and keeps a UUID. Later calls return the same one unless setId
		// changes it.
		if (id == null)
			id = POSUUIDUtil.genUUID();
		return id;
	}

	@Override
	public void assignIds() {
		// Invoked for its side effect of guaranteeing an id before persistence.
		getId();
	}

}
