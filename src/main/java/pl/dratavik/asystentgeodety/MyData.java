/*
 * Plain record for one punkty row as loaded into the list.
 */
package pl.dratavik.asystentgeodety;

public class MyData {
	int id;
	int typ;
	String nazwa;
	String komentarz;
	double ox,oy,oz;
	int u;
}
