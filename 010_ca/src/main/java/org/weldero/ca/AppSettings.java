package org.weldero.ca;

/**
 * Класс, инкапсулирующий структуру записи из таблицы метаданных <code>appsettings</code>.
 *
 */
public class AppSettings {

	/**
	 * Идентификатор записи (первичный ключ)
	 */
	private int id = 0;
	/**
	 * Имя записи
	 */
	private String name = null;
	/**
	 * Значение записи
	 */
	private String data = null;
	/**
	 * Примечание к записи
	 */
	private String note = null;
	/**
	 * Уровень доступа к записи
	 */
	private String access = null;
	/**
	 * Имя (логин) пользователя, создавщего запись
	 */
	private String user_create = null;
	/**
	 * Имя (логин) пользователя, обновившего запись
	 */
	private String user_update = null;
	/**
	 * Дата и время создания записи
	 */
	private String date_create = null;
	/**
	 * Дата и время обновления записи
	 */
	private String date_update = null;

	/**
	 * Конструктор.
	 */
	public AppSettings() {
		
	}
	
	/**
	 * Возвращает идентификатор записи.
	 * @return идентификатор записи.
	 */
	public int getId() {
		// Holds 0 until set; a record built in the GUI for insertion gets -1 instead.
		return id;
	}

	/**
	 * Возвращает имя записи.
	 * @return имя записи.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Возвращает значение записи.
	 * @return значение записи.
	 */
	public String getData() {
		return data;
	}

	/**
	 * Возвращает примечание к записи.
	 * @return примечание к записи.
	 */
	public String getNote() {
		return note;
	}

	/**
	 * Возвращает уровень доступа к записи.
	 * @return уровень доступа к записи.
	 */
	public String getAccess() {
		// Written from the access combo box as one of "public", "protected" or "private"; read
		// back case-insensitively, and any other value, null included, is shown as "public".
		return access;
	}

	/**
	 * Возвращает имя (логин) пользователя, создавщего запись.
	 * @return имя (логин) пользователя, создавщего запись.
	 */
	public String getUser_create() {
		return user_create;
	}

	/**
	 * Возвращает имя (логин) пользователя, обновившего запись.
	 * @return имя (логин) пользователя, обновившего запись.
	 */
	public String getUser_update() {
		return user_update;
	}

	/**
	 * Возвращает дату и время создания записи.
	 * @return дата и время создания записи.
	 */
	public String getDate_create() {
		return date_create;
	}

	/**
	 * Возвращает дату и время обновления записи.
	 * @return дата и время обновления записи.
	 */
	public String getDate_update() {
		return date_update;
	}

	/**
	 * Сохраняет идентификатор записи.
	 * @param id идентификатор записи.
	 */
	public void setId(int id) {
		// -1 marks a record not yet stored. The id is also passed to the duplicate-name check, so
		// the record does not count itself as a duplicate.
		this.id = id;
	}

	/**
	 * Сохраняет имя записи.
	 * @param name имя записи.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Сохраняет значение записи.
	 * @param data значение записи.
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Сохраняет примечание к записи.
	 * @param note примечание к записи.
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Сохраняет уровень доступа к записи.
	 * @param access уровень доступа к записи.
	 */
	public void setAccess(String access) {
		this.access = access;
	}

	/**
	 * Сохраняет имя (логин) пользователя, создавщего запись.
	 * @param user_create имя (логин) пользователя, создавщего запись.
	 */
	public void setUser_create(String user_create) {
		this.user_create = user_create;
	}

	/**
	 * Сохраняет имя (логин) пользователя, обновившего запись.
	 * @param user_update имя (логин) пользователя, обновившего запись.
	 */
	public void setUser_update(String user_update) {
		this.user_update = user_update;
	}

	/**
	 * Сохраняет дату и время создания записи.
	 * @param date_create дата и время создания записи.
	 */
	public void setDate_create(String date_create) {
		// Stored as text, not as a date type; no parsing or format check happens here.
		this.date_create = date_create;
	}

	/**
	 * Сохраняет дату и время обновления записи.
	 * @param date_update дата и время обновления записи.
	 */
	public void setDate_update(String date_update) {
		// Copied into the grid's in-memory record after a successful update, together with the
		// updating user.
		this.date_update = date_update;
	}

}
