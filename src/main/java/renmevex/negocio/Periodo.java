/*
 * Holds a date range and keeps the start no later than the end whenever both are set, by swapping
 * them inside `organizaPeriodo`, which every setter and constructor calls. The String setters
 * parse with `Format.stringToDate` (default pattern "dd/MM/yyyy") and rethrow parse errors as
 * `RuntimeException`. Day counts, containment tests and a validity check read the two dates.
 */
package renmevex.negocio;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Representa um período de data. Auxilia em operações que envolvam periodo.
 */
public class Periodo implements Serializable {
	
		private static final long serialVersionUID = -5773556818018169828L;
		private Date inicio;
		private Date fim;
		
		public Periodo(){
			inicio = null;
			fim = null;
		}
		
		public Periodo(Date inicio, Date fim){
			setInicio(inicio);
			setFim(fim);
			organizaPeriodo();
		}
		
		public Periodo(String inicio, String fim){
			setInicio(inicio);
			setFim(fim);
			organizaPeriodo();
		}
		
		private void organizaPeriodo(){
			// Swaps only when both are set; with 01/01–10/01, `setInicio` of 15/01 leaves inicio
			// 10/01 and fim 15/01.
			if((this.inicio != null) && (this.fim != null) && (this.inicio.after(this.fim))){
				Date aux;
				
				aux = this.fim;
				this.fim = this.inicio;
				this.inicio = aux;
			}
		}
		
		public Date getInicio() {
			return inicio;
		}

		public void setInicio(Date inicio) {
			this.inicio = inicio;
			organizaPeriodo();
		}
		
		public void setInicio(String inicio, String datePattern) {
			try {
				if(inicio!=null) {
					setInicio(Format.stringToDate(inicio, datePattern));
					organizaPeriodo();
				}
				else
					this.inicio = null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}		
		
		public void setInicio(String inicio) {
			setInicio(inicio, "dd/MM/yyyy");
			organizaPeriodo();
		}

		public Date getFim() {
			return fim;
		}

		public void setFim(Date fim) {
			this.fim = fim;
			organizaPeriodo();
		}
		
		public void setFim(String fim, String datePattern) {
			try {
				if(fim!=null) {
					setFim(Format.stringToDate(fim, datePattern));
					organizaPeriodo();
				}
				else
					this.fim = null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		public void setFim(String fim) {
			setFim(fim, "dd/MM/yyyy");
			organizaPeriodo();
		}		
		
		public int getNumeroDias(){
			long startL;
			long endL;
			int  days;

			if((fim==null) || (inicio==null))
				return 0;

			Calendar cinicio = Calendar.getInstance();
			Calendar cfim = Calendar.getInstance();
			cinicio.setTime(getInicio());
			cfim.setTime(getFim());
			// Each instant is shifted by its own zone offset, so a daylight-saving change between
			// the dates does not lose an hour and drop a day.
			endL   = cfim.getTimeInMillis() + cfim.getTimeZone().getOffset(cfim.getTimeInMillis());
			startL = cinicio.getTimeInMillis() + cinicio.getTimeZone().getOffset(cinicio.getTimeInMillis());
			// Counts whole days, excluding the end: 01/03 00:00 to 03/03 00:00 gives 2; the long
			// division already truncates before `floor`.
			days   = (int) Math.floor((endL - startL) / (1000 * 60 * 60 * 24));
			return days;
		}
		
		public int getNumeroDiasAteHoje(){
			Date fim;
			int dias;
			
			if((this.fim == null) || (this.inicio == null))
				return 0;
			
			// The end is capped at the current moment; a start in the future yields a negative
			// difference, clamped to 0 below.
			fim = (this.fim.compareTo(new Date()) < 0)?this.fim:new Date();
			dias = (int)((fim.getTime() - getInicio().getTime()) / (1000 * 60 * 60 * 24));
			return dias<0?0:dias;
		}
		
		public boolean contem(Date data){
			// Both endpoints count as inside; both dates must be set, since a null start or end
			// throws NullPointerException.
			if ((this.getInicio().before(data) && this.getFim().after(data)) ||
					(this.getInicio().equals(data)) || (this.getFim().equals(data)) ){
				return true;
			} else{
				return false;
			}
		}
		
		public static Date getUltimoDiaMes(Integer mes, Integer ano){
	        // mes is 1-based and converted to Calendar's 0-based month; mes 2 in a leap year gives
	        // day 29 at midnight.
	        Calendar cal = new GregorianCalendar(ano, mes - 1, 1);
	        cal.set(Calendar.DAY_OF_MONTH,cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	        return cal.getTime();
		}
		
		@Override
		public String toString(){
			// Both dates must be non-null.
			return inicio.toString() + " -> " + fim.toString();
		}
		
	   /**
	    * Checa se o periodo é consistente (se possui data início e fim quando um deles está preenchido).
	    * @return boolean
	    */
	   public boolean isValido(){
	       // Valid when both dates are set or both are null.
	       if((getInicio() == null) && (getFim() != null))
	           return false;
	       
	       if((getInicio() != null) && (getFim() == null))
	           return false;
	       
	       return true;
	   }
}
