/*
 * Holds one employee's assignment to a DivisionPosition as a mutable bean. Every field is private
 * and is read and written only through its own getter and setter, with no checks, derived values
 * or cross-field rules. The DivisionPosition, IndividualItem and both Date values are stored as
 * the same references the setters receive, not copies, so later changes to those objects show
 * through the getters.
 */
package org.weldero.ca.shared;

import java.util.Date;

public class EmployeePosition {

    /**
     * Starts at 0 and keeps that value until setId is called; the class never assigns an id
     * itself.
     */
    private int id = 0;
    private DivisionPosition division_pos = null;
    private IndividualItem individ = null;
    /**
     * assignment and dismissal both start as null and are independent: nothing here requires
     * dismissal to be set, or to fall after assignment.
     */
    private Date assignment = null;
    private Date dismissal = null;
    private String reason = null;
    private int salary = 0;
    private int increase1 = 0;
    private int increase2 = 0;
    private int increase3 = 0;
    /**
     * salary_total is stored, not computed. setSalary and the setIncrease methods leave it
     * unchanged, so with salary 1000 and increases 100, 50 and 0 it still holds whatever
     * setSalary_total last stored, which is 0 by default.
     */
    private int salary_total = 0;
    private String note = null;

    /**
     * The audit fields are plain text. date_create and date_update are Strings, unlike the Date
     * fields above, and no parsing or formatting happens here.
     */
    private String user_create = null;
    private String user_update = null;
    private String date_create = null;
    private String date_update = null;

    /**
     * Leaves every field at its initializer value: ints at 0 and references at null.
     */
    public EmployeePosition() {
    }

    public int getId() {
        return id;
    }

    public DivisionPosition getDivision_pos() {
        return division_pos;
    }

    public IndividualItem getIndivid() {
        return individ;
    }

    public Date getAssignment() {
        return assignment;
    }

    public Date getDismissal() {
        return dismissal;
    }

    public String getReason() {
        return reason;
    }

    public int getSalary() {
        return salary;
    }

    public int getIncrease1() {
        return increase1;
    }

    public int getIncrease2() {
        return increase2;
    }

    public int getIncrease3() {
        return increase3;
    }

    public int getSalary_total() {
        return salary_total;
    }

    public String getNote() {
        return note;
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

    public void setDivision_pos(DivisionPosition division_pos) {
        this.division_pos = division_pos;
    }

    public void setIndivid(IndividualItem individ) {
        this.individ = individ;
    }

    public void setAssignment(Date assignment) {
        this.assignment = assignment;
    }

    public void setDismissal(Date dismissal) {
        this.dismissal = dismissal;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public void setIncrease1(int increase1) {
        this.increase1 = increase1;
    }

    public void setIncrease2(int increase2) {
        this.increase2 = increase2;
    }

    public void setIncrease3(int increase3) {
        this.increase3 = increase3;
    }

    public void setSalary_total(int salary_total) {
        this.salary_total = salary_total;
    }

    public void setNote(String note) {
        this.note = note;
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
