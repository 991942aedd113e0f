/*
 * Serializable record of one slot: its name, its order, a status code and its readings. It is
 * filled through setters with no checks, so unset text stays null and unset numbers stay 0.
 */
package cn.galreria;

import java.io.Serializable;

/**
 * One slot's state as a status record reports it. It travels to DetailsActivity as the "data" extra.
 */
public class SlotStatus implements Serializable {

    private String name;
    /**
     * The slot number, used as "Slot" + order in the placeholder name.
     */
    private int order;
    private int status;
    /**
     * Held as text, so a placeholder such as "0.00" is kept exactly; the details screen appends V.
     */
    private String dianYe;
    /**
     * An integer, shown with mA after it, as in 1000mA.
     */
    private int dianLiu;
    private int percent;
    private int availableA;
    private int currentA;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDianYe() {
        return dianYe;
    }

    public void setDianYe(String dianYe) {
        this.dianYe = dianYe;
    }

    public int getDianLiu() {
        return dianLiu;
    }

    public void setDianLiu(int dianLiu) {
        this.dianLiu = dianLiu;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getAvailableA() {
        return availableA;
    }

    public void setAvailableA(int availableA) {
        this.availableA = availableA;
    }

    public int getCurrentA() {
        return currentA;
    }

    public void setCurrentA(int currentA) {
        this.currentA = currentA;
    }
}
