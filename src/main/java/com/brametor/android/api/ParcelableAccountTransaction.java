/*
 * Holds one account transaction summary, either an invoice or a set of uninvoiced items, with its
 * totals, date, source and two lists of child entries: itemized transactions and taxes.
 * writeToParcel writes the invoice id, type name, both totals, date millis, source name and source
 * identity, then the two typed lists. The Parcel constructor reads that same sequence. Child
 * entries are flattened by ParcelableAccountTransactionChild's own writeToParcel and rebuilt
 * through its CREATOR. The title is held only in memory and is not part of the parceled data.
 */
package com.brametor.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An account transaction summary with its itemized child transactions and taxes.
 */
public class ParcelableAccountTransaction implements Parcelable {

    public static enum Type {INVOICE, UNINVOICED_ITEMS};
    
	private String title;
    private Long invoiceId;
    private Type type;
    private double totalSpent;
    private double totalPaid;
    private Date transactionDate;
    private String sourceName;
    private String sourceIdentity;
    /**
     * Package-private and non-null by default, so callers can add children through getTransactions
     * without calling the setter first.
     */
    List<ParcelableAccountTransactionChild> transactions = new ArrayList<ParcelableAccountTransactionChild>();
    List<ParcelableAccountTransactionChild> taxes = new ArrayList<ParcelableAccountTransactionChild>();

    /**
     * Totals start at 0.0, both child lists start empty, and the title stays null.
     */
    public ParcelableAccountTransaction(Type type, Long invoiceId,
			Date transactionDate, String sourceName, String sourceIdentity) {
		super();
		this.invoiceId = invoiceId;
		this.type = type;
		this.transactionDate = transactionDate;
		this.sourceName = sourceName;
		this.sourceIdentity = sourceIdentity;
	}

	public Type getType() {
		return type;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getSourceIdentity() {
		return sourceIdentity;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	/**
	 * Returns the live list, so anything a caller adds shows up here and in what is parceled
	 * later.
	 */
	public List<ParcelableAccountTransactionChild> getTransactions() {
		return transactions;
	}

	public void setTransactions(
			List<ParcelableAccountTransactionChild> transactions) {
		this.transactions = transactions;
	}

	public List<ParcelableAccountTransactionChild> getTaxes() {
        return taxes;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceIdentity(String sourceIdentity) {
        this.sourceIdentity = sourceIdentity;
    }

    public void setTaxes(List<ParcelableAccountTransactionChild> taxes) {
        this.taxes = taxes;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	public ParcelableAccountTransaction(Parcel source) {
		long id = source.readLong(); invoiceId= id==-1?null:id; //-1 marks a missing invoice id

		String transactionType = source.readString();
        // The empty catch swallows an unknown type name, which leaves type null.
        if (transactionType != null) {
            try {
                type = Type.valueOf(transactionType);
            } catch (IllegalArgumentException e) {
            }
        }
        this.totalSpent =source.readDouble();
        this.totalPaid =source.readDouble();

        long millis = source.readLong();
        // 0 marks a missing date here, while the child entries use -1.
        transactionDate = (millis == 0 ? null : new Date(millis));
        sourceName=source.readString();
        sourceIdentity=source.readString();
        // A fresh list is allocated because readTypedList fills whatever list it is given.
        transactions = new ArrayList<ParcelableAccountTransactionChild>();
        // Transactions are read before taxes to match the write order; swapping the two reads
        // would exchange the lists.
        source.readTypedList(transactions, ParcelableAccountTransactionChild.CREATOR);
        taxes = new ArrayList<ParcelableAccountTransactionChild>();
        source.readTypedList(taxes, ParcelableAccountTransactionChild.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(invoiceId == null ? -1 : invoiceId); //-1 marks a missing invoice id
        // The type is written by name so the reader can restore it with valueOf.
        dest.writeString(type.name());
        dest.writeDouble(totalSpent);
        dest.writeDouble(totalPaid);
        dest.writeLong(transactionDate == null ? 0 : transactionDate.getTime());
        dest.writeString(sourceName);
        dest.writeString(sourceIdentity);
        // Each list is written as its size followed by each entry's fields.
        dest.writeTypedList(transactions);
        dest.writeTypedList(taxes);
	}

	public static final Parcelable.Creator<ParcelableAccountTransaction> CREATOR = new Parcelable.Creator<ParcelableAccountTransaction>() {

        @Override
        public ParcelableAccountTransaction[] newArray(int size) {
            return new ParcelableAccountTransaction[size];
        }

		@Override
		public ParcelableAccountTransaction createFromParcel(Parcel source) {
			return new ParcelableAccountTransaction(source);
		}
    };

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public double getTotalSpent() {
        return totalSpent;
    }

    public void setTotalSpent(double totalSpent) {
        this.totalSpent = totalSpent;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(double totalPaid) {
        this.totalPaid = totalPaid;
    }
}
