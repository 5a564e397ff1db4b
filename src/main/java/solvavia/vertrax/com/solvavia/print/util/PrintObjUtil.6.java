package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class PrintObjUtil {
	private static Activity mCtx;
	MainPricing pricingObj;
	PrintCommonObj printCommonObj;
	DecimalFormat ppuDF, qtyDeliveredDF;
	private boolean mIsHidePrevCurBalance = false;
	CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
	Order order = new Order();

	public void setMailingAddressByAppending() {
		try {
			// An empty name keeps whatever mail-to name was already set.
			if (!customerDetailsObj.getCustName().isEmpty()) {
				printCommonObj.setMailToName(customerDetailsObj.getCustName());
			}
			// To Address
			String mailingAddress = "";
			if (!customerDetailsObj.getMailingAddress1().isEmpty()) {
				mailingAddress = mailingAddress + customerDetailsObj.getMailingAddress1();
				// The second line is appended only when it differs from the first, so a duplicated
				// address is not printed twice.
				if (!customerDetailsObj.getMailingAddress2().isEmpty()
						&& !customerDetailsObj.getMailingAddress2().equals(customerDetailsObj.getMailingAddress1())) {
					mailingAddress = mailingAddress + " " + customerDetailsObj.getMailingAddress2();
				}
			} else { // Fall back to the full one-line address
				// Used only when the first mailing line is empty. A non-empty second line is
				// ignored in that case.
				mailingAddress = customerDetailsObj.getActFullAddress();
			}

			printCommonObj.setMailToAddress(mailingAddress);
			// City/state and postal code must both be present. Otherwise only the customer city is
			// printed, without a postal code.
			if (!customerDetailsObj.getMailingCityState().isEmpty()
					&& !customerDetailsObj.getMailingPostal().isEmpty()) {
				printCommonObj.setMailToCityStateZip(
						customerDetailsObj.getMailingCityState() + " " + customerDetailsObj.getMailingPostal());
			}
			else {
				printCommonObj.setMailToCityStateZip(customerDetailsObj.getCustCity());
			}

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * All six values are read before any is written, so no field is lost. Calling this twice
	 * restores the original layout.
	 */
	private void switchCustAndMailingAddressFields() {
		String mailToName = printCommonObj.getMailToName();
		String mailingAddr = printCommonObj.getMailToAddress();
		String mailingCityStZip = printCommonObj.getMailToCityStateZip();
		String custName = printCommonObj.getCustFullName();
		String custAddr = printCommonObj.getCustStreetAddress();
		String custCityStZip = printCommonObj.getCustStateCityZip();
		printCommonObj.setMailToName(custName);
		printCommonObj.setMailToAddress(custAddr);
		printCommonObj.setMailToCityStateZip(custCityStZip);
		printCommonObj.setCustFullName(mailToName);
		printCommonObj.setCustStreetAddress(mailingAddr);
		printCommonObj.setCustStateCityZip(mailingCityStZip);
	}

	public void setAccountAddressToDeliveryAddress() {
		try {
			if (!customerDetailsObj.getDeliveryName().isEmpty()) {
				printCommonObj.setCustFullName(customerDetailsObj.getDeliveryName());
			}
			if (!customerDetailsObj.getDeliveryAddress1().isEmpty()) {
				printCommonObj.setCustStreetAddress(customerDetailsObj.getDeliveryAddress1());
			}
			if (!customerDetailsObj.getDeliveryAddress2().isEmpty()) {
				printCommonObj.setCustStreetAddress2((customerDetailsObj.getDeliveryAddress2()));
			}

			if (!customerDetailsObj.getDeliveryCityState().isEmpty()
					&& !customerDetailsObj.getDeliveryPostal().isEmpty()) {
				printCommonObj.setCustStateCityZip(
						customerDetailsObj.getDeliveryCityState() + " " + customerDetailsObj.getDeliveryPostal());
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	private void loadCustomUserCommonModifications() {
		try {
			String orgName = SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase();
			String division = customerDetailsObj.getDivision();
			// Must run before the org branches. The Wilsons branch prefixes the phone numbers this
			// loads, and reloading them on each call keeps the labels from stacking.
			setBranchDetails();
			// Branches are tried in order and only the first matching org name applies. A name
			// containing both "budget" and "lakes" gets only the Budget rules.
			if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("gresham")
					|| SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("gp_")) {
				// Pick the header image by org and division
				if (orgName.equalsIgnoreCase("GP_Warren") && division.equalsIgnoreCase("McGehee")
						|| orgName.equalsIgnoreCase("GP_Greenwood")
								&& (division.equalsIgnoreCase("Belzoni") || division.equalsIgnoreCase("BelzoniEmp"))
						|| orgName.equalsIgnoreCase("GP_Clarksdale") && division.equalsIgnoreCase("Tunica")) {
					printCommonObj.setHeaderImageName("header2_image");
				} else if (orgName.equalsIgnoreCase("Gresham") && (division.equalsIgnoreCase("Greenwood")
						|| division.equalsIgnoreCase("GreenwoodEmp"))) {
					printCommonObj.setHeaderImageName("header2_image");
				} else if (orgName.equalsIgnoreCase("Gresham")
						&& (division.equalsIgnoreCase("Belzoni") || division.equalsIgnoreCase("BelzoniEmp"))) {
					printCommonObj.setHeaderImageName("header3_image");
				}
				// Load footer for non-propane products only
				if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
					printCommonObj.setFooterImageName("footer2_image");
				}
			}
			else if (orgName.toLowerCase().contains("budget")) {
				if (division.equals("R002")) {
					printCommonObj.setFooterImageName("footer2_image");
				} else if (division.equals("R004")) {
					printCommonObj.setFooterImageName("footer3_image");
				} else if (division.equals("R005")) {
					printCommonObj.setFooterImageName("footer4_image");
				} else if (division.equals("R006")) {
					printCommonObj.setFooterImageName("footer5_image");
				}
				prependTruckHostIdToInvoiceNumber(5, 6);
				printCommonObj.setInvoiceNumber(
						utils.safeReplaceString(printCommonObj.getInvoiceNumber(),"*", ""));
				// Cut to 12 characters before the PO suffix is appended, so the suffix does not
				// count toward that limit.
				printCommonObj.setInvoiceNumber(utils.safeSubString(printCommonObj.getInvoiceNumber(), 0, 12));
				String invoiceNumberAndPoNumber = printCommonObj.getInvoiceNumber();
				if (!utils.isStringEmpty(order.getPurchaseOrderNumber())) {
					invoiceNumberAndPoNumber += " PO#: " + order.getPurchaseOrderNumber();
				}
				printCommonObj.setInvoiceNumber(invoiceNumberAndPoNumber);
				// Format date to yyyy-MM-dd for French
				if (printCommonObj.getLangFlag().equals("fr")) {
					printCommonObj
							.setActionDate(DateTimeUtils.convertDateMMddyyyyToyyyyMMddStr(printCommonObj.getActionDate()));
				}
				setDriverNameToDriverHostId();
				setMailingAddressByAppending();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
				if (division.equals("2")) {
					printCommonObj.setHeaderImageName("header2_image");
					printCommonObj.setFooterImageName("footer2_image");
				} else if (division.equals("3")) {
					printCommonObj.setHeaderImageName("header3_image");
					printCommonObj.setFooterImageName("footer3_image");
				}
			} else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("wilsons")) {
				if (customerDetailsObj.getDivision().equals("1")) {
					printCommonObj.setHeaderImageName("header_image");
				} else if (customerDetailsObj.getDivision().equals("2")) {
					printCommonObj.setHeaderImageName("header2_image");
				} else if (customerDetailsObj.getDivision().equals("3")) {
					printCommonObj.setHeaderImageName("header3_image");
				} else if (customerDetailsObj.getDivision().equals("5")) {
					printCommonObj.setHeaderImageName("header4_image");
				}
				printCommonObj.setBranchPhoneNumber("DELIVERY OR SERVICE: " + printCommonObj.getBranchPhoneNumber());
				printCommonObj.setBranchAltPhoneNumber("TOLL FREE: " + printCommonObj.getBranchAltPhoneNumber());
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("lakes")) {
				setMailingAddressByAppending();
				printCommonObj.setAccountId(customerDetailsObj.getLegacyAccountNumber());
				printCommonObj.setAccountMiscInfo1("Cust ID: " + customerDetailsObj.getAccountNum());
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("hirschman")) {
				printCommonObj.setCustPhoneNum("");
				// No need to show Tank Serial Number for non-propane products
				if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
					((PrintInvoiceObj) printCommonObj).setTankSerialNumber("");
				}
				// Fills the mail-to fields before the swap below. After the swap they print as the
				// customer block, and the customer fields print as mail-to.
				setMailingAddressByAppending();
				printCommonObj.setAccountMiscInfo1("Mail To:");
				printCommonObj.setMailingLabel1("Ship To: " + customerDetailsObj.getLocation());
				setAccountIdToDivisionHyphenCustId();
				// Swap customer and mailing addresses
				switchCustAndMailingAddressFields();
				// Runs after the swap and before the shared invoice formatting, which still
				// processes the number set here.
				setInvoiceNumLabelToOrderHostId();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("greenwell")) {
				setMailingAddressByAppending();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("quality")) {
				setAccountAddressToDeliveryAddress();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("corefuel")) {
				if (customerDetailsObj.getDivision().equals("2")) {
					printCommonObj.setHeaderImageName("header2_image");
					printCommonObj.setFooterImageName("footer2_image");
				} else if (customerDetailsObj.getDivision().equals("3")) {
					printCommonObj.setHeaderImageName("header3_image");
					printCommonObj.setFooterImageName("footer3_image");
				}
				// Split a ';'-separated street address into two lines
				if (printCommonObj.getCustStreetAddress().contains(";")) {
					// Only the first two parts are used; a third is dropped. For "12 Main;" the
					// split yields one part, so the address, semicolon included, is left
					// unchanged.
					String[] addr = printCommonObj.getCustStreetAddress().split(";");
					if (addr.length > 1 && !addr[1].isEmpty()) {
						printCommonObj.setCustStreetAddress(addr[0]);
						printCommonObj.setCustStreetAddress2((addr[1]));
					}
				}
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("mcneill")) {
				setMailingAddressByAppending();
				// Legacy accounts 70000-80000 use header2
				if (utils.parseInt(customerDetailsObj.getLegacyAccountNumber()) >= 70000
						&& utils.parseInt(customerDetailsObj.getLegacyAccountNumber()) <= 80000) {
					printCommonObj.setHeaderImageName("header2_image");
				}
				printCommonObj.setAccountId(customerDetailsObj.getLegacyAccountNumber());
				printCommonObj.setAccountMiscInfo1("Cust ID: " + customerDetailsObj.getAccountNum());
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("neprop")
					|| SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("ne_prop")) {
				String miscStr = "Greenwich 555.010.0101 - Norwalk 555.010.0102 - Bethel 555.010.0103 - NY 555.010.0104\n"
						+ "Like us on Facebook for useful tools and updates";
				printCommonObj.setCommonTxtMessage(miscStr);
				if (!customerDetailsObj.getDeliveryName().isEmpty()) {
					printCommonObj.setCustFullName(customerDetailsObj.getDeliveryName());
				}
			}

			// Format invoice ID
			String maxInvoiceId = utils.setMaxInvoiceIdDigits(utils.safeReplaceString(printCommonObj.getInvoiceNumber(),
					"*", ""));
			if (utils.isMobileOrderId(printCommonObj.getOrderId())) {
				maxInvoiceId = "*" + maxInvoiceId;
			}
			printCommonObj.setInvoiceNumber(maxInvoiceId);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	private void setBranchDetails() {
		try {
			Branch branch = SolvaViaApp.pricingDbConn
					.getBranchDetailsByAccountDivisionId(customerDetailsObj.getAccountNum());
			// Falls back to the branch assigned to the driver when no branch matches the account.
			if (utils.isStringEmpty(branch)) {
				branch = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();
			}
			printCommonObj.setBranchName(branch.getCompanyName());
			printCommonObj.setBranchAddress(branch.getCompanyAddress());
			printCommonObj.setBranchStreet(branch.getStreet());
			// Produces e.g. "Springfield IL, 62701".
			printCommonObj.setBranchCityStateZip(branch.getCity() + " " + branch.getState() + ", " + branch.getZip5());
			printCommonObj.setBranchPhoneNumber(branch.getCompanyTelephone());
			printCommonObj.setBranchAltPhoneNumber(branch.getCompanyAltPhone());
			printCommonObj.setBranchWebSite(branch.getCompanyWeb());
			printCommonObj.setBranchMiscInfo(branch.getCompanyWeb() + " - " + branch.getCompanyAltPhone());
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	private void setLanguageFlagAndNumberFormat() {
		try {
			// US defaults: 4 decimals for price per unit and 1 for quantity, e.g. 2.5 prints as
			// "2.5000" and "2.5".
			NumberFormat nfPPU = NumberFormat.getInstance(Locale.US);
			NumberFormat nfQtyDel = NumberFormat.getInstance(Locale.US);
			nfPPU.setMaximumFractionDigits(4);
			nfPPU.setMinimumFractionDigits(4);
			nfQtyDel.setMaximumFractionDigits(1);
			nfQtyDel.setMinimumFractionDigits(1);

			// Now use french Canada NumberFormat in case acct. status or branch FrenchCA
			// prefs are set
			if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
				// For Budget, French is chosen per account by status "2", not by the branch French
				// preference. Budget prices get 5 decimals in either language.
				if (customerDetailsObj.getAccountStatusId().equals("2")) {
					printCommonObj.setLangFlag("fr");
					nfPPU = NumberFormat.getInstance(Locale.CANADA_FRENCH);
					nfQtyDel = NumberFormat.getInstance(Locale.CANADA_FRENCH);
				}
				// Org. specific req. to display more fraction digits
				nfPPU.setMaximumFractionDigits(5);
				nfPPU.setMinimumFractionDigits(5);

			} else if (SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked()) {
				printCommonObj.setLangFlag("fr");
				// Canadian French uses a comma as the decimal separator, e.g. "2,50000".
				nfPPU = NumberFormat.getInstance(Locale.CANADA_FRENCH);
				nfQtyDel = NumberFormat.getInstance(Locale.CANADA_FRENCH);
				nfPPU.setMaximumFractionDigits(5);
				nfPPU.setMinimumFractionDigits(5);
			}
			ppuDF = (DecimalFormat) nfPPU;
			qtyDeliveredDF = (DecimalFormat) nfQtyDel;
			((BaseActionBarActivity) mCtx).setTabletConfigForPrintDocument(true, printCommonObj);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	private void setInvoiceNumLabelToOrderHostId() {
		try {
			// Only display Order HostId if different than account number
			if (!utils.isStringEmpty(order) && !order.getOrderHostId().equals(customerDetailsObj.getAccountNum())) {
				printCommonObj.setInvoiceNumber(order.getOrderHostId());
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	private void setPurchaseOrderNumber() {
		try {
			// The PO number is written both to its own field and to the first delivery-details
			// misc label/value pair.
			if ((!utils.isStringEmpty(order) && !order.getPurchaseOrderNumber().isEmpty())) {
				printCommonObj.setPurchaseOrderNumber(order.getPurchaseOrderNumber());
				printCommonObj.setDeliveryDetailsMiscLabel1("PO# :");
				printCommonObj.setDeliveryDetailsMiscValue1(order.getPurchaseOrderNumber());
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	private void setDiscount1DescriptLabel(Product vtxProduct, Invoice invoice, double invoiceTotalVtxDiscount) {
		// The discount line is skipped when no discount rate is set, for non-split prepaid
		// contracts, and for product message "1145".
		if (utils.parseDouble(customerDetailsObj.getDiscountRateFlag()) > 0
				&& (!customerDetailsObj.getContractType().equalsIgnoreCase("prepaid") || invoice.isSplit())
				&& (!vtxProduct.getVtxProductMessage1().equals("1145"))) {
			((PrintInvoiceObj) printCommonObj)
					.setDiscount1Total(utils.formatCurrencyString(Double.toString(invoiceTotalVtxDiscount)));
			// Check if Prepaid Credit or Contract Debit Balance
			if (invoiceTotalVtxDiscount > 0) {
				String discountDate = DateTimeUtils.dateFormatterYY(DateTimeUtils
						.addDaysToDate(new Date(), utils.parseInt(customerDetailsObj.getDiscountPeriodDays())));
				// (discounted price = regular price - discount)
				((PrintInvoiceObj) printCommonObj).setDiscount1Descript("If Paid By " + discountDate + ", "
						+ utils.round(utils.parseDouble(invoice.getRegularPrice())
								- utils.parseDouble(customerDetailsObj.getDiscountRateFlag()), 3)
						+ "/Gal:");
			} else {// Credit Balance
				((PrintInvoiceObj) printCommonObj).setDiscount1Descript(
						"Credit Bal. w/ " + utils.round(utils.parseDouble(invoice.getRegularPrice())
								- utils.parseDouble(customerDetailsObj.getDiscountRateFlag()), 3) + "/G Disc:");
			}
		}
	}

	private double computeVtxDiscountExtended(Invoice invoice) {
		double invoiceTotalVtxDiscount = 0;
		try {
			// Invoice Total - Vertex Pricing Discount, Do not discount contract recs
			if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()
					&& (!invoice.isExactContractVolumeUsed() && !(utils.parseDouble(invoice.getContractGallonsLeft()) > 0)
					&& (!customerDetailsObj.getDiscountRateFlag().isEmpty()
							&& utils.parseDouble(customerDetailsObj.getDiscountRateFlag()) > 0))) {
				double regPPG = utils.parseDouble(invoice.getRegularPrice());
				double discountRate = utils.parseDouble(customerDetailsObj.getDiscountRateFlag());
				double regGalsDelivered = utils.parseDouble(invoice.getRegularGallons());
				double discountedRegPPG = 0;
				// Any discount type other than "C" or "P" leaves the discounted price at 0, so
				// only the fees (and any balance below) are summed.
				if (customerDetailsObj.getDiscountType().equalsIgnoreCase("C")) {
					discountedRegPPG = utils.round((regPPG - discountRate), 3); // ( Discount Rate is flat)
				} else if (customerDetailsObj.getDiscountType().equalsIgnoreCase("P")) {
					// For type "P" the rate is a fraction, not a percent. A rate of 0.05 on 3.000
					// gives 2.850.
					discountedRegPPG = utils.round((regPPG * (1.0 - discountRate)), 3);
				}
				// Worked example: 100 gal at 3.000/gal, flat 0.200 off, 5% tax gives 100 * 2.800 =
				// 280.00, then 280.00 * 1.05 = 294.00. The line total is rounded to cents before
				// tax is applied, and rounded again after. The tax rate is stored as a percent,
				// hence the division by 100.
				invoiceTotalVtxDiscount = utils.round(utils.round(regGalsDelivered * discountedRegPPG, 2)
						* (1.0 + (utils.parseDouble(pricingObj.getTaxRateUsed()) / 100)), 2);
				invoiceTotalVtxDiscount += utils.parseDouble(invoice.getFeeCode1Total())
						+ utils.parseDouble(invoice.getFeeCode2Total());
				invoiceTotalVtxDiscount += utils.parseDouble(invoice.getOtherFee1Total())
						+ utils.parseDouble(invoice.getOtherFee2Total());
				// Document type "7" gets neither the contract amounts nor the customer balance
				// added.
				if (!printCommonObj.getDocumentTypeId().equals("7")) {
					// Split prepaid contract recs: add contract net total and tax
					if (customerDetailsObj.getContractType().equalsIgnoreCase("prepaid") && invoice.isSplit()) {
						invoiceTotalVtxDiscount += utils.parseDouble(invoice.getContractNetTotal())
								+ utils.parseDouble(invoice.getContractTotalTax());
					}
					// Add the customer balance unless prebuy or the balance is hidden
					else if (!customerDetailsObj.getContractType().equalsIgnoreCase("prebuy")
							&& !mIsHidePrevCurBalance) {
						invoiceTotalVtxDiscount += utils.parseDouble(invoice.getCustomerBalance());
					}
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return invoiceTotalVtxDiscount;
	}

	public class PrintInvoiceDaleGas {
		/**
		 * This is an inner class, so it needs an enclosing PrintObjUtil whose printCommonObj is
		 * already set to a PrintInvoiceObj. The cast is not caught here.
		 */
		public PrintInvoiceDaleGas() {
			// Hide due date message and invoice totals
			((PrintInvoiceObj) printCommonObj).setDueDateMsg("");
			hideInvoiceTotals(true);
		}
	}
}
