/*
 * Serializable holder for one mall order and one tao order taken from OrderData.ReturnData; each
 * stays null until its setter is called. No serialVersionUID is declared, so Java computes one
 * from the class structure.
 */
package com.solmetix.travel.model;

import com.dream.model.OrderData;

import java.io.Serializable;

public class OrderInfo implements Serializable {
	private OrderData.ReturnData.MallOrder mallOrder;
	private OrderData.ReturnData.TaoOrder taoOrder;
	public OrderData.ReturnData.MallOrder getMallOrder() {
		return mallOrder;
	}
	public void setMallOrder(OrderData.ReturnData.MallOrder mallOrder) {
		this.mallOrder = mallOrder;
	}
	public OrderData.ReturnData.TaoOrder getTaoOrder() {
		return taoOrder;
	}
	public void setTaoOrder(OrderData.ReturnData.TaoOrder taoOrder) {
		this.taoOrder = taoOrder;
	}
	
	
}
