package kr.co.zaltavel.city.data.map;

/**
 * One multi-family (dasede) building pin; its fields are those of an officetel pin.
 */
public class Dasede extends Officetel {
}
