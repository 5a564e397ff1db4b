/*
 * Pairs an account id and contract id with the volume left. All three can be read and written with
 * no checks.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Contract volume left for one account and contract, kept as text.
 */
public class VolumeRemaining {
	private String accountId;
	private String contractId;
	/**
	 * Text, so callers must parse it before doing arithmetic; null until set.
	 */
	private String volumeLeft;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public String getVolumeLeft() {
		return volumeLeft;
	}

	public void setVolumeLeft(String volumeLeft) {
		this.volumeLeft = volumeLeft;
	}
}
