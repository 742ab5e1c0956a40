/*
 * Holds one catalogue book as nine strings and travels between screens as a Parcelable, for
 * example as ReadBookDialog's "BookForReading" argument in the tests. writeToParcel and the Parcel
 * constructor move the fields in one fixed order. That order follows the nine-argument
 * constructor, not the field declarations, and the two methods must change together.
 */
package com.bridadex.odiabookslibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A book of the catalogue. Books are equal when their ids are, so a downloaded "<id>.pdf" matches
 * its catalogue entry.
 */
public class PDFBook implements Parcelable {
    /**
     * The only field that equals and hashCode look at; every other field may differ between two
     * equal books.
     */
    private String id;
    private String name;
    private String author;
    private String subject;
    private String year;
    private String image_name;
    private String image_location;
    private String file_name;
    private String pdf_location;

    /**
     * Leaves every field null, so any two books made this way are equal to each other, since both
     * ids are null.
     */
    public PDFBook() {
    }

    /**
     * pdf_location comes third, after name, unlike its place among the fields. For example, the
     * tests' new PDFBook("1", "Alpha", "", "Asha Das", ...) has an empty pdf_location and author
     * "Asha Das".
     */
    public PDFBook(String id, String name, String pdf_location, String author, String subject,
                   String year, String image_name, String image_location, String file_name) {
        this.id = id;
        this.name = name;
        this.pdf_location = pdf_location;
        this.author = author;
        this.subject = subject;
        this.year = year;
        this.image_name = image_name;
        this.image_location = image_location;
        this.file_name = file_name;
    }

    /**
     * Java evaluates arguments left to right, so the first readString fills id and the third fills
     * pdf_location, matching writeToParcel's order. A new field must go into both methods at the
     * same position, or every later field shifts.
     */
    protected PDFBook(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pdf_location);
        dest.writeString(author);
        dest.writeString(subject);
        dest.writeString(year);
        dest.writeString(image_name);
        dest.writeString(image_location);
        dest.writeString(file_name);
    }

    /**
     * 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild books from a parcel, as
     * Bundle.getParcelable does.
     */
    public static final Creator<PDFBook> CREATOR = new Creator<PDFBook>() {
        @Override
        public PDFBook createFromParcel(Parcel in) {
            return new PDFBook(in);
        }

        @Override
        public PDFBook[] newArray(int size) {
            return new PDFBook[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Null-safe on both sides: two books with null ids are equal, and any object that is not a
        // PDFBook, null included, is not.
        return o instanceof PDFBook && Objects.equals(id, ((PDFBook) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: 0 for a null id, otherwise the id's hash, so books work as set
        // members or map keys.
        return Objects.hashCode(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_location() {
        return image_location;
    }

    public void setImage_location(String image_location) {
        this.image_location = image_location;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getPdf_location() {
        return pdf_location;
    }

    public void setPdf_location(String pdf_location) {
        this.pdf_location = pdf_location;
    }
}
