/*
 * Holds one company record as a mutable bean: names and type, addresses and contacts, several
 * String codes, a note, an active flag, references to director and accountant, four images and
 * audit text. Every accessor just reads or overwrites one field, and no setter validates, copies
 * or keeps related fields in step. A caller that changes one value of a linked pair must set the
 * other itself.
 */
package org.weldero.ca.shared;

import java.awt.image.BufferedImage;

@SuppressWarnings("serial")
public class Company {
	
	private int id = 0;
	private String name = null;
	private String fullName = null;
	/**
	 * companyType_id and companyType are stored apart: setCompanyType_id leaves companyType
	 * unchanged, so after changing the type both setters are needed to keep the id and label
	 * matching.
	 */
	private int companyType_id = 0;
	private String companyType = null;
	private String legalAddress = null;
	private String postalAddress = null;
	private String phone = null;
	private String email = null;
	/**
	 * These ids start at 0, so 0 is what a Company reports when no id was ever set.
	 */
	private int director_pos_id = 0;
	private int director_id = 0;
	private int accountant_id = 0;
	/**
	 * The codes are Strings, not numbers, so leading zeros survive; for example an inn of "0012"
	 * is returned as "0012", where an int field would give 12.
	 */
	private String inn = null;
	private String kpp = null;
	private String ogrn = null;
	private String okpo = null;
	private String okdp = null;
	private String oktmo = null;
	private String okopf = null;
	private String okfc = null;
	private String okwed = null;
	private String note = null;
	/**
	 * Starts false, so a freshly built Company is inactive until setActive(true) is called.
	 */
	private boolean active = false;
	
	/**
	 * Held alongside director_id and accountant_id but not linked to them: setDirector does not
	 * change director_id, and setDirector_id does not change director.
	 */
	private IndividualItem director = null;
	private IndividualItem accountant = null;
	
	/**
	 * The setters keep the BufferedImage reference they are given, so drawing on an image obtained
	 * from a getter changes the image this Company holds; all four may be null.
	 */
	private BufferedImage img_logo = null;
	private BufferedImage img_print = null;
	private BufferedImage sign_director = null;
	private BufferedImage sign_accountant = null;
	
	/**
	 * Audit values, including the dates, are plain Strings, so any text is accepted and no date
	 * parsing happens here.
	 */
	private String user_create = null;
	private String user_update = null;
	private String date_create = null;
	private String date_update = null;

	/**
	 * All state comes from the field initializers; the constructor adds nothing.
	 */
	public Company(){
		
		super();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public int getCompanyType_id() {
		return companyType_id;
	}

	public String getCompanyType() {
		return companyType;
	}

	public String getLegalAddress() {
		return legalAddress;
	}

	public String getPostalAddress() {
		return postalAddress;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public int getDirector_pos_id() {
		return director_pos_id;
	}

	public int getDirector_id() {
		return director_id;
	}

	public int getAccountant_id() {
		return accountant_id;
	}

	public String getInn() {
		return inn;
	}

	public String getKpp() {
		return kpp;
	}

	public String getOgrn() {
		return ogrn;
	}

	public String getOkpo() {
		return okpo;
	}

	public String getOkdp() {
		return okdp;
	}

	public String getOktmo() {
		return oktmo;
	}

	public String getOkopf() {
		return okopf;
	}

	public String getOkfc() {
		return okfc;
	}

	public String getOkwed() {
		return okwed;
	}

	public String getNote() {
		return note;
	}

	public boolean isActive() {
		return active;
	}

	public IndividualItem getDirector() {
		return director;
	}

	public IndividualItem getAccountant() {
		return accountant;
	}

	public BufferedImage getImg_logo() {
		return img_logo;
	}

	public BufferedImage getImg_print() {
		return img_print;
	}

	public BufferedImage getSign_director() {
		return sign_director;
	}

	public BufferedImage getSign_accountant() {
		return sign_accountant;
	}

	public String getUser_create() {
		return user_create;
	}

	public String getUser_update() {
		return user_update;
	}

	public String getDate_create() {
		return date_create;
	}

	public String getDate_update() {
		return date_update;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setCompanyType_id(int companyType_id) {
		this.companyType_id = companyType_id;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public void setLegalAddress(String legalAddress) {
		this.legalAddress = legalAddress;
	}

	public void setPostalAddress(String postalAddress) {
		this.postalAddress = postalAddress;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDirector_pos_id(int director_pos_id) {
		this.director_pos_id = director_pos_id;
	}

	public void setDirector_id(int director_id) {
		this.director_id = director_id;
	}

	public void setAccountant_id(int accountant_id) {
		this.accountant_id = accountant_id;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public void setKpp(String kpp) {
		this.kpp = kpp;
	}

	public void setOgrn(String ogrn) {
		this.ogrn = ogrn;
	}

	public void setOkpo(String okpo) {
		this.okpo = okpo;
	}

	public void setOkdp(String okdp) {
		this.okdp = okdp;
	}

	public void setOktmo(String oktmo) {
		this.oktmo = oktmo;
	}

	public void setOkopf(String okopf) {
		this.okopf = okopf;
	}

	public void setOkfc(String okfc) {
		this.okfc = okfc;
	}

	public void setOkwed(String okwed) {
		this.okwed = okwed;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Accepts null, which getDirector then returns; director_id keeps its own value.
	 */
	public void setDirector(IndividualItem director) {
		this.director = director;
	}

	public void setAccountant(IndividualItem accountant) {
		this.accountant = accountant;
	}

	/**
	 * Stores the reference itself; passing null clears the logo.
	 */
	public void setImg_logo(BufferedImage img_logo) {
		this.img_logo = img_logo;
	}

	public void setImg_print(BufferedImage img_print) {
		this.img_print = img_print;
	}

	public void setSign_director(BufferedImage sign_director) {
		this.sign_director = sign_director;
	}

	public void setSign_accountant(BufferedImage sign_accountant) {
		this.sign_accountant = sign_accountant;
	}

	public void setUser_create(String user_create) {
		this.user_create = user_create;
	}

	public void setUser_update(String user_update) {
		this.user_update = user_update;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public void setDate_update(String date_update) {
		this.date_update = date_update;
	}
}
